/*
 * Wraps an inflated marketing banner list item binding as a RecyclerView row holder, identified by
 * a fixed view type constant.
 */
package coop.nisc.android.core.ui.adapter.viewholder

import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.databinding.MarketingBannerListItemBinding

class MarketingBannerViewHolder(private val binding: MarketingBannerListItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        const val VIEW_TYPE = 100
    }
}
