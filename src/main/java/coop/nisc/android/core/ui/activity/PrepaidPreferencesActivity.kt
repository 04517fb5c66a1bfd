/*
 * Edits the stored prepaid defaults in a two-page pager with tabs: page 0 for an amount and page 1
 * for days, each holding a default field and a maximum field. The fragment reads the four stored
 * values once in onCreateView and builds each page's fields when the pager first creates that
 * page. It keeps them in fields so Save can read both pages. Save writes all four values together
 * with the type of the tab on screen, then closes the activity.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.databinding.FragmentPrepaidPreferencesBinding
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.PrepaidPreferences
import coop.nisc.android.core.ui.fragment.BaseFragment

/**
 * How the prepaid screen proposes a credit: a tab for a fixed amount and one for a number of days
 * of average use, each with its default and the slider's maximum. Save keeps the shown tab's kind.
 */
class PrepaidPreferencesActivity : BaseSinglePaneActivity(R.string.prepaid_preferences_title) {

    override fun onCreatePane(): Fragment = PrepaidPreferencesFragment()

    class PrepaidPreferencesFragment : BaseFragment() {

        // Fetched from the injector on every access rather than held.
        private val preferenceManager: PreferenceManager
            get() = SmartHubToothpick.getInjector().getInstance(PreferenceManager::class.java)

        /** Per tab (amount, days): the default and the maximum fields. */
        private val fields = Array(2) { arrayOfNulls<EditText>(2) }

        // No page name is reported for this fragment.
        override fun getPageName(): String? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val binding = FragmentPrepaidPreferencesBinding.inflate(inflater, container, false)
            val context = requireContext()
            // The stored type decides which tab opens: the days tab when it equals the day-amount
            // key.
            val daysType = PrepaidPreferences.getType(context, preferenceManager) ==
                getString(R.string.pref_key_prepaid_default_day_amount)
            // Stored values as text, indexed [tab][i] like fields: the amount tab's BigDecimals in
            // plain notation and the days tab's whole numbers.
            val values = arrayOf(
                arrayOf(PrepaidPreferences.getPaymentAmount(context, preferenceManager).toPlainString(),
                    PrepaidPreferences.getMaxCostAmount(context, preferenceManager).toPlainString()),
                arrayOf(PrepaidPreferences.getDayAmount(context, preferenceManager).toString(),
                    PrepaidPreferences.getMaxDayAmount(context, preferenceManager).toString()),
            )
            val labels = arrayOf(
                arrayOf(R.string.prepaid_preferences_label_amount, R.string.prepaid_preferences_label_max_amount),
                arrayOf(R.string.prepaid_preferences_label_days, R.string.prepaid_preferences_label_max_days),
            )
            binding.viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Always two pages, amount then days.
                override fun getItemCount() = 2

                // The position doubles as the view type, so onCreateViewHolder knows which tab's
                // labels and values to build, and each page gets its own holder.
                override fun getItemViewType(position: Int) = position

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val page = LinearLayout(parent.context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    // i = 0 is the default and i = 1 the maximum.
                    for (i in 0..1) {
                        page.addView(TextView(parent.context).apply { setText(labels[viewType][i]) })
                        val field = EditText(parent.context).apply {
                            // Only the amount tab accepts a decimal point; days are whole numbers.
                            inputType = InputType.TYPE_CLASS_NUMBER or
                                (if (viewType == 0) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0)
                            // When a field for this slot already exists, a recreated page keeps
                            // what was typed there instead of the stored value.
                            setText(fields[viewType][i]?.text ?: values[viewType][i])
                        }
                        // The newest field replaces the slot, so Save reads the one on screen.
                        fields[viewType][i] = field
                        page.addView(field)
                    }
                    return object : RecyclerView.ViewHolder(page) {}
                }

                // Nothing to bind: the fields are filled when the page is created.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            }
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.setText(if (position == 0) R.string.prepaid_preferences_tab_amount else R.string.prepaid_preferences_tab_days)
            }.attach()
            // Jumps to the stored type's tab without animating.
            binding.viewPager.setCurrentItem(if (daysType) 1 else 0, false)
            binding.cancelButton.setOnClickListener { requireActivity().finish() }
            binding.saveButton.setOnClickListener {
                // A blank field, or one on a page never created, falls back to the stored value;
                // e.g. an emptied days field with 7 stored saves 7.
                fun read(tab: Int, i: Int) = fields[tab][i]?.text?.toString()?.takeIf { it.isNotBlank() } ?: values[tab][i]
                val amount = read(0, 0).toBigDecimalOrNull()
                val days = read(1, 0).toIntOrNull()
                val maxAmount = read(0, 1).toBigDecimalOrNull()
                val maxDays = read(1, 1).toIntOrNull()
                // Any value that does not parse, such as a lone decimal point in the amount field,
                // makes the tap do nothing and leaves the screen open.
                if (amount == null || days == null || maxAmount == null || maxDays == null) return@setOnClickListener
                // Both tabs' values are saved; only the type comes from the tab shown. For
                // example, Save on the days tab stores the day-amount key.
                PrepaidPreferences.save(
                    preferenceManager,
                    getString(if (binding.viewPager.currentItem == 1) R.string.pref_key_prepaid_default_day_amount
                    else R.string.pref_key_prepaid_default_cost_amount),
                    amount, days, maxAmount, maxDays,
                )
                requireActivity().finish()
            }
            return binding.root
        }
    }
}
