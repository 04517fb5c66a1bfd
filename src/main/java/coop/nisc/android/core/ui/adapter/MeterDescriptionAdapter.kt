/*
 * Lists an account header first, then one editable row per meter number, then a marketing banner
 * last. The header shows customer name, account number and service address. Each meter row shows
 * the meter id and a description field, prefilled from the optional custom descriptions map. Every
 * edit posts a MeterDescriptionTextChangedEvent on the bus carrying the meter number and the new
 * text. A TextWatcher kept in the field's tag lets a recycled row drop the listener of the meter
 * it showed before.
 */
package coop.nisc.android.core.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.MarketingBannerListItemBinding
import coop.nisc.android.core.event.meterdescription.MeterDescriptionTextChangedEvent
import coop.nisc.android.core.extensions.buildAddress
import coop.nisc.android.core.extensions.inflater
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.adapter.viewholder.MarketingBannerViewHolder

class MeterDescriptionAdapter(private val serviceLocation: ServiceLocation, private val account: Account, private val customMeterDescriptions: HashMap<String, String>?, private val meterNumbers: ArrayList<String>, private val bus: Bus) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * With 2 meters the header is at 0, the meters at 1 and 2, and the banner at 3.
	 */
	private val marketingBannerPosition: Int
		get() = itemCount - 1

	/**
	 * Never reassigned, so the header is always at 0.
	 */
	private var accountHeaderPosition = 0

	// 100 is the marketing banner view type
	override fun getItemViewType(position: Int): Int {
		// Header and banner never collide, since itemCount is at least 2. With no meters, 0 is the
		// header and 1 the banner.
		return when (position) {
			accountHeaderPosition -> MeterDescriptionAccountHeaderViewHolder.VIEW_TYPE
			marketingBannerPosition -> 100
			else -> MeterDescriptionMeterViewHolder.VIEW_TYPE
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			MeterDescriptionAccountHeaderViewHolder.VIEW_TYPE -> buildHeaderViewHolder(parent)
			100 -> buildBannerViewHolder(parent)
			else -> buildMeterDescriptionViewHolder(parent)
		}
	}

	private fun buildHeaderViewHolder(parent: ViewGroup): MeterDescriptionAccountHeaderViewHolder {
		val view = parent.inflater.inflate(R.layout.meter_description_account_details, parent, false)
		return MeterDescriptionAccountHeaderViewHolder(view)
	}

	private fun buildMeterDescriptionViewHolder(parent: ViewGroup): MeterDescriptionMeterViewHolder {
		val view = parent.inflater.inflate(R.layout.meter_description_meter_details, parent, false)
		return MeterDescriptionMeterViewHolder(view)
	}

	/**
	 * Unlike DocVaultAdapter, the banner keeps the margins of its inflated layout.
	 */
	private fun buildBannerViewHolder(groupView: ViewGroup): MarketingBannerViewHolder =
		MarketingBannerListItemBinding.inflate(groupView.inflater, groupView, false)
			.let { binding -> MarketingBannerViewHolder(binding) }

	// one cell per meter plus the account header and the banner
	override fun getItemCount(): Int {
		return meterNumbers.size + 2
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val context = holder.itemView.context
		// Dispatch uses the holder's type, so each cast below matches the holder built for that
		// type.
		when (holder.itemViewType) {
			// The banner needs no data.
			100 -> {
			}

			MeterDescriptionMeterViewHolder.VIEW_TYPE -> {
				val meterHolder = holder as MeterDescriptionMeterViewHolder
				// Subtracting 1 skips the header, so position 1 maps to meterNumbers[0].
				val meterNumber = meterNumbers[position - 1]
				meterHolder.meterIdView.text = context.getString(R.string.meter_description_label_meter_id, meterNumber)
				(meterHolder.meterDescription.tag as? TextWatcher)?.let { meterHolder.meterDescription.editText.removeTextChangedListener(it) }
				// The old watcher has just been removed, so this setText posts no event under the
				// previous meter's number. A null map or a missing key both give an empty field.
				meterHolder.meterDescription.setText((if (customMeterDescriptions != null) customMeterDescriptions[meterNumber] else "") ?: "")
				meterHolder.meterDescription.setSingleLine(true)
				// Descriptions are capped at 15 characters.
				meterHolder.meterDescription.setMaxLength(15)
				val watcher = object : TextWatcher {
					override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
						// Posts on every change, including the setText above only when no watcher
						// was attached yet; null text is passed on as null.
						bus.post(MeterDescriptionTextChangedEvent(meterNumber, s?.toString()))
					}

					override fun afterTextChanged(s: Editable?) = Unit

					override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
				}
				meterHolder.meterDescription.addTextChangedListener(watcher)
				// Stored in the tag so the next bind of this holder can find and remove it.
				meterHolder.meterDescription.tag = watcher
			}

			MeterDescriptionAccountHeaderViewHolder.VIEW_TYPE -> {
				val accountHolder = holder as MeterDescriptionAccountHeaderViewHolder
				// Fills the header from the account and service location given to the constructor.
				accountHolder.customerName.text = account.detail.custName
				accountHolder.accountNameNumber.text = context.getString(R.string.account_number_label, account.summary.id.acctNbr.toString())
				accountHolder.address.text = serviceLocation.buildAddress()
			}

			else -> {
			}
		}
	}
}
