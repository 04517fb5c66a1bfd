/*
 * Shows a list of additional users framed by a header row above and a marketing banner row below,
 * and reports which user was tapped. The constructor flattens the users into one fixed list of
 * rows, each tagged with a view type id. RecyclerView reads that id through getItemViewType, hands
 * it back to onCreateViewHolder to pick the matching holder class, and then calls
 * onBindViewHolder. Only user rows get data and a click handler, which calls the
 * actionManageAdditionalUser callback with that row's user.
 */
package coop.nisc.android.core.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.databinding.AdditionalUserHeaderItemBinding
import coop.nisc.android.core.databinding.AdditionalUserListItemBinding
import coop.nisc.android.core.databinding.MarketingBannerListItemBinding
import coop.nisc.android.core.extensions.getInflater
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.pojo.exceptions.UnsupportedViewTypeException
import coop.nisc.android.core.util.UtilPrimaryColors

class AdditionalUserAdapter(
    additionalUsers: List<AdditionalUser>,
    private val actionManageAdditionalUser: (AdditionalUser) -> Unit
) : RecyclerView.Adapter<AdditionalUserAdapter.ViewHolder>() {
    /**
     * Built once, so later changes to the passed-in list are not shown. For example, 3 users give
     * 5 rows: the header at 0, the users at 1 to 3 and the banner at 4. An empty user list still
     * gives 2 rows.
     */
    private val items = buildList {
        add(Item.Header)
        addAll(additionalUsers.map { Item.User(it) })
        add(Item.Banner)
    }

    /**
     * Sealed so that onCreateViewHolder can only return the three holder classes declared in this
     * adapter.
     */
    sealed class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    class AdditionalUserViewHolder private constructor(
        val binding: AdditionalUserListItemBinding
    ) : ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            AdditionalUserListItemBinding
                .inflate(parent.getInflater(), parent, false)
        )

        /**
         * Fills one user row. It runs again each time a recycled row is reused for another
         * position.
         */
        fun bindAdditionalUser(additionalUser: AdditionalUser) {
            binding.additionalUserNameText.text = additionalUser.name
            binding.additionalUserEmailText.text = additionalUser.username
            // Both branches set the status visibility, so a reused row that last showed a
            // suspended user does not keep its status text.
            if (additionalUser.suspended) {
                val primaryColor =
                    Color.parseColor(UtilPrimaryColors.primaryColor)
                binding.additionalUserStatusText.setTextColor(primaryColor)
                binding.additionalUserStatusText.visibility = View.VISIBLE
            } else {
                binding.additionalUserStatusText.visibility = View.GONE
            }
        }
    }

    class HeaderViewHolder private constructor(
        val binding: AdditionalUserHeaderItemBinding
    ) : ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            AdditionalUserHeaderItemBinding.inflate(parent.getInflater(), parent, false)
        )
    }

    /**
     * Pairs each row with its type, and user rows also carry their data.
     */
    private sealed class Item(val type: Type) {
        data object Header : Item(Type.HEADER)
        data class User(val additionalUser: AdditionalUser) : Item(Type.USER)
        data object Banner : Item(Type.BANNER)

        /**
         * These ids are what RecyclerView stores as view types, so each id must be unique for
         * onCreateViewHolder to map it back to one entry.
         */
        enum class Type(val id: Int) {
            HEADER(0),
            USER(1),
            BANNER(100)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type.id
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Reverses the id lookup. An id not listed in Type, such as 2, throws
        // UnsupportedViewTypeException instead of building the wrong holder.
        val type = Item.Type.entries
            .firstOrNull { it.id == viewType }
            ?: throw UnsupportedViewTypeException(viewType)

        return when (type) {
            Item.Type.HEADER -> HeaderViewHolder(parent)
            Item.Type.USER -> AdditionalUserViewHolder(parent)
            Item.Type.BANNER -> BannerViewHolder(parent)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = items[position]

        // Header and banner rows have nothing to bind. Checking both the holder and the item type
        // skips them, and also skips any holder and row that do not match.
        if (holder is AdditionalUserViewHolder && item is Item.User) {
            holder.bindAdditionalUser(item.additionalUser)
            // Replaces any listener left from an earlier bind. The lambda captures this row's
            // user, so a reused row reports its current user.
            holder.itemView.setOnClickListener {
                actionManageAdditionalUser(item.additionalUser)
            }
        }
    }

    class BannerViewHolder private constructor(
        val binding: MarketingBannerListItemBinding
    ) : ViewHolder(binding.root) {
        /**
         * Setting layoutParams again makes the view apply the zero margin. Params that are not
         * MarginLayoutParams are left as they are.
         */
        constructor(parent: ViewGroup) : this(
            MarketingBannerListItemBinding.inflate(parent.getInflater(), parent, false)
        ) {
            // Clear the bottom margin of the MarketingBanner
            binding.marketingBanner.layoutParams =
                binding.marketingBanner.layoutParams.apply {
                    (this as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
                }
        }
    }
}
