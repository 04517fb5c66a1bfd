/*
 * Binds stored payment methods to card rows and, when adding is allowed, one extra trailing row
 * whose position lies past the end of the list. onBindViewHolder tells the two kinds apart by
 * whether the position indexes into the list. It then sets the icon, the visible fields and the
 * texts, and adds a click that posts the chosen method. The add card instead posts a new
 * NiscEAcct.
 */
package coop.nisc.android.core.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.event.payment.UpdatePaymentMethodEvent
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.util.UtilPayment

/**
 * The stored payment methods as cards (type, name and masked number) and, when [canAdd], a last
 * card to add one. A tap posts [UpdatePaymentMethodEvent] on [bus]; the add card's method has the
 * company ID "add_new_payment" (its text).
 */
class PaymentMethodAdapter(
    private val activity: Activity,
    private val paymentMethods: ArrayList<NiscEAcct>,
    private val bus: Bus,
    private val canAdd: Boolean,
) : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.payment_icon_image)
        val type: TextView = view.findViewById(R.id.payment_type)
        val identifier: TextView = view.findViewById(R.id.payment_identifier)
        val number: TextView = view.findViewById(R.id.payment_account_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.payment_gadget, parent, false))

    /**
     * Example: three methods with canAdd true give four rows, with positions 0 to 2 for methods
     * and 3 for the add card; with canAdd false there are three rows.
     */
    override fun getItemCount(): Int = paymentMethods.size + if (canAdd) 1 else 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull returns null for the one position past the list's end, which is how the add
        // card is recognized.
        val method = paymentMethods.getOrNull(position)
        if (method == null) {
            holder.icon.setImageResource(R.drawable.ic_add_payment)
            // Type and number are hidden here and shown again in the other branch, because a
            // recycled holder may have been either kind of row.
            holder.type.visibility = View.GONE
            holder.number.visibility = View.GONE
            holder.identifier.text = activity.getString(R.string.add_new_payment)
            holder.itemView.setOnClickListener {
                // The posted method is built with the same localized add-new string, shown as the
                // card's text, as its company ID.
                bus.post(UpdatePaymentMethodEvent(NiscEAcct(companyID = activity.getString(R.string.add_new_payment))))
            }
        } else {
            // isCardSw picks the card icon; every other method gets the check icon.
            holder.icon.setImageResource(if (method.isCardSw) R.drawable.ic_credit_card else R.drawable.ic_check)
            holder.type.visibility = View.VISIBLE
            holder.number.visibility = View.VISIBLE
            holder.type.text = UtilPayment.getDisplayForPaymentMethod(method)
            // A missing account gives empty description text, and null is passed on as the masked
            // number.
            holder.identifier.text = method.account?.description.orEmpty()
            holder.number.text = UtilPayment.getShortenedMaskedNumber(method.account?.maskedNbr)
            holder.itemView.setOnClickListener { bus.post(UpdatePaymentMethodEvent(method)) }
        }
    }
}
