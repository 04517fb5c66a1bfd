/*
 * Lists notification categories between a header row and a marketing banner row, and passes the
 * tapped category to onNotificationClick. The constructor builds a fixed list of rows, each tagged
 * with a view type id. RecyclerView reads the id through getItemViewType and hands it back to
 * onCreateViewHolder, which turns it into a Type and creates the matching holder. onBindViewHolder
 * then fills only the category rows and gives each a click handler.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.databinding.ManageNotificationsAdvancedCellBinding
import coop.nisc.android.core.databinding.ManageNotificationsAdvancedHeaderCellBinding
import coop.nisc.android.core.databinding.MarketingBannerListItemBinding
import coop.nisc.android.core.extensions.getInflater
import coop.nisc.android.core.pojo.exceptions.UnsupportedViewTypeException
import coop.nisc.android.core.pojo.messenger.notification.Notification

class AdvancedModeNotificationAdapter(
    notificationCells: List<Notification>,
    private val onNotificationClick: (Notification) -> Unit
) : RecyclerView.Adapter<AdvancedModeNotificationAdapter.ViewHolder>() {
    /**
     * Built once, so later changes to the passed-in list are not shown. For example, 2
     * notifications give 4 rows: the header at 0, the categories at 1 and 2 and the banner at 3.
     */
    private val items = buildList {
        add(Item.Header)
        addAll(notificationCells.map { Item.Category(it) })
        add(Item.Banner)
    }

    /**
     * Sealed so that onCreateViewHolder's result is limited to the three holder classes nested
     * here.
     */
    sealed class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    class NotificationViewHolder private constructor(
        val binding: ManageNotificationsAdvancedCellBinding
    ): ViewHolder(binding.root) {
        constructor(parent: ViewGroup): this(
            ManageNotificationsAdvancedCellBinding
                .inflate(parent.getInflater(), parent, false)
        )

        /**
         * Runs each time a recycled row is reused, so every field it touches is set on each call.
         */
        fun bind(notification: Notification) {
            with(binding) {
                notificationTitle.text = notification.display
                notificationDescription.apply {
                    // A null description becomes empty text, so the check below hides the line
                    // instead of showing a blank gap.
                    text = notification.description.orEmpty()

                    // Reads the text the TextView now holds. Both branches set visibility, so a
                    // reused row does not keep a state from an earlier notification.
                    visibility = if (text.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    class HeaderViewHolder private constructor(
        val binding: ManageNotificationsAdvancedHeaderCellBinding
    ) : ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ManageNotificationsAdvancedHeaderCellBinding
                .inflate(parent.getInflater(), parent, false)
        )
    }

    /**
     * Pairs each row with its type, and category rows also carry their notification.
     */
    private sealed class Item(val type: Type) {
        data object Header : Item(Type.HEADER)
        data class Category(val notification: Notification) : Item(Type.CATEGORY)
        data object Banner : Item(Type.BANNER)

        /**
         * These ids become RecyclerView view types and must stay unique, because
         * onCreateViewHolder maps each id back to one entry.
         */
        enum class Type(val id: Int) {
            HEADER(0),
            CATEGORY(1),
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
        // An unknown id, such as 2, throws UnsupportedViewTypeException instead of creating a
        // holder that does not fit the row.
        val type = Item.Type.entries
            .firstOrNull { it.id == viewType }
            ?: throw UnsupportedViewTypeException(viewType)

        return when (type) {
            Item.Type.HEADER -> HeaderViewHolder(parent)
            Item.Type.CATEGORY -> NotificationViewHolder(parent)
            Item.Type.BANNER -> BannerViewHolder(parent)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = items[position]

        // Only category rows need data. Checking both types skips the header and banner, and also
        // skips any holder and row that do not match.
        if (holder is NotificationViewHolder && item is Item.Category) {
            holder.bind(item.notification)
            // Set on every bind, replacing the old listener. The captured notification is this
            // row's, so reused rows report the correct one.
            holder.itemView.setOnClickListener {
                onNotificationClick(item.notification)
            }
        }
    }

    class BannerViewHolder private constructor(
        val binding: MarketingBannerListItemBinding
    ) : ViewHolder(binding.root) {
        /**
         * Setting layoutParams again applies the zero bottom margin. Non-margin params are left
         * unchanged by the safe cast.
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
