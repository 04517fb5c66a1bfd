/*
 * Looks up the document row's thumbnail, name, date, all-accounts label and loading wrapper once,
 * when the holder is built. DocVaultAdapter then only sets their content on each bind.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView

class DocVaultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    val name: TextView = view.findViewById(R.id.name)
    val date: TextView = view.findViewById(R.id.date)
    val allAccounts: TextView = view.findViewById(R.id.all_accounts)
    val imageLoading: ContentEmptyProgressView = view.findViewById(R.id.image_loading)
}
