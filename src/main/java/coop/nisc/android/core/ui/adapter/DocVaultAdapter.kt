/*
 * Shows a list of vault documents followed by a single marketing banner row at the end. Each
 * document row gets its name and formatted date, and an all-accounts label in some cases. Tapping
 * a row posts a VaultDocumentEvent on the bus. A thumbnail is fetched in the background, with a
 * progress view shown until it arrives. Row type is decided by position: the index just past the
 * last document is the banner, and every other index is a document.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.concurrent.NiscAsyncTask
import coop.nisc.android.core.databinding.MarketingBannerListItemBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.event.docvault.VaultDocumentEvent
import coop.nisc.android.core.extensions.getInflater
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.provider.DocVaultProvider
import coop.nisc.android.core.ui.adapter.viewholder.MarketingBannerViewHolder
import coop.nisc.android.core.util.UtilDate

class DocVaultAdapter(
    _vaultDocuments: ArrayList<VaultDocument>,
    private val companyDocuments: Boolean,
    private val bus: Bus
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor's list is kept by reference, not copied, so rows reflect whatever that same
     * ArrayList holds when the adapter is asked.
     */
    private val vaultDocuments: ArrayList<VaultDocument> = _vaultDocuments

    /**
     * Recomputed on each read. With 3 documents lastIndex is 2, so the banner sits at 3. With an
     * empty list lastIndex is -1, so the banner is at 0 and is the only row.
     */
    private val marketingBannerPosition: Int
        get() = vaultDocuments.lastIndex + 1

    /**
     * Resolved from the injector once, when the adapter is constructed, and shared by every
     * thumbnail task this adapter starts.
     */
    val docVaultProvider: DocVaultProvider =
        SmartHubToothpick.injector.getInstance(DocVaultProvider::class.java)

    override fun getItemCount(): Int {
        // The extra row is the banner, so 3 documents give 4 rows.
        return vaultDocuments.size + 1
    }

    // 100 is the marketing banner, 0 a document
    override fun getItemViewType(position: Int): Int =
        if (position == marketingBannerPosition) 100 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, so only the banner index ever gets a
        // MarketingBannerViewHolder.
        return if (viewType == 100) {
            createMarketingBannerViewHolder(parent)
        } else {
            createDocVaultViewHolder(parent)
        }
    }

    private fun createDocVaultViewHolder(parent: ViewGroup): DocVaultViewHolder {
        val layout = parent.getInflater().inflate(R.layout.doc_vault_item, parent, false)
        return DocVaultViewHolder(layout)
    }

    private fun createMarketingBannerViewHolder(groupView: ViewGroup): MarketingBannerViewHolder {
        return MarketingBannerListItemBinding.inflate(groupView.getInflater(), groupView, false)
            .let { binding ->
                MarketingBannerViewHolder(binding).apply {
                    // The bottom margin of the inflated banner is cleared. The params are
                    // reassigned so the view picks up the changed margin.
                    val marginLayoutParams = itemView.layoutParams as? ViewGroup.MarginLayoutParams
                    marginLayoutParams?.bottomMargin = 0
                    marginLayoutParams?.let { itemView.layoutParams = it }
                }
            }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The type check skips the banner holder, and the index check keeps the list read within
        // bounds.
        if (holder is DocVaultViewHolder && pos <= vaultDocuments.lastIndex) {
            val vaultDocument = vaultDocuments[pos]
            // The listener captures this row's document. Rebinding a recycled row replaces it, so
            // a tap always reports the document last bound.
            holder.itemView.setOnClickListener { bus.post(VaultDocumentEvent(vaultDocument)) }
            holder.name.text = vaultDocument.name
            holder.date.text = UtilDate.getDateTimeFormatInstance().format(vaultDocument.date)

            // The label shows only for documents with no account number, and only when the list is
            // not company documents.
            if (vaultDocument.accountNumber == null && !companyDocuments) {
                holder.allAccounts.visibility = View.VISIBLE
            } else {
                holder.allAccounts.visibility = View.GONE
            }

            /*****
             * Initiate an AsyncTask to retrieve the
             * thumbnail for the vaultDocument, showing a
             * progress view until it arrives.
             */
            object : NiscAsyncTask<VaultDocument, Void, Bitmap?>(holder.itemView.context) {
                /**
                 * Runs before the background work, so the progress view replaces any thumbnail
                 * left from an earlier binding.
                 */
                override fun doBeforeOnUiThread(context: Context) {
                    holder.imageLoading.showProgressView()
                }

                /**
                 * Receives the single document passed to execute below as its first argument.
                 */
                override fun doCheckedInBackgroundThread(
                    context: Context,
                    vararg vaultDocuments: VaultDocument?
                ): Bitmap? {
                    @Suppress("DEPRECATION")
                    return docVaultProvider.getThumbNail(vaultDocuments[0]!!)
                }

                /**
                 * On a failed fetch the progress view is cleared and the generic document icon is
                 * shown instead.
                 */
                override fun handleError(context: Context, e: Exception) {
                    holder.imageLoading.showContentView()
                    holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_document_thumbnail))
                }

                /**
                 * A null bitmap is treated like an error and gets the same fallback icon.
                 */
                override fun doAfterOnUiThread(context: Context, bmap: Bitmap?) {
                    holder.imageLoading.showContentView()
                    if (bmap != null) {
                        holder.thumbnail.setImageBitmap(bmap)
                    } else {
                        holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_document_thumbnail))
                    }
                }
            }.execute(vaultDocument)
        }
    }
}
