/*
 * Shows the budget billing programs that the hosting activity's intent carries. Each of the three
 * known programs (fixed, variable and mixed) has a title and description pair in the layout.
 * `bindProgram` looks that program up in the list and fills the pair, or hides it. Nothing is
 * loaded, so the screen is complete once `onCreateView` returns.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import coop.nisc.android.core.databinding.BudgetBillingAboutPageBinding
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.BudgetType
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets

/**
 * The budget billing programs the screen was opened with ("budgetBillingPrograms"): each one's name
 * over its description; programs not offered are hidden.
 */
class BudgetBillingAboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BudgetBillingAboutPageBinding.inflate(inflater, container, false)
        @Suppress("DEPRECATION")
        val programs: List<BudgetType> = activity?.intent?.getParcelableArrayListExtra<BudgetType>("budgetBillingPrograms").orEmpty()
        bindProgram(programs, BudgetProgram.FIXED, binding.fixedTitle, binding.fixedDescription)
        bindProgram(programs, BudgetProgram.VARIABLE, binding.variableTitle, binding.variableDescription)
        bindProgram(programs, BudgetProgram.MIXED, binding.mixedTitle, binding.mixedDescription)
        binding.root.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    private fun bindProgram(programs: List<BudgetType>, program: BudgetProgram, title: TextView, description: TextView) {
        // If the list holds the same program twice, only the first entry is shown.
        val type = programs.firstOrNull { it.budgetProgram == program }
        title.visibility = if (type == null) View.GONE else View.VISIBLE
        // The description copies the title's visibility, so a pair is always shown or hidden as
        // one.
        description.visibility = title.visibility
        // When the program is absent, both texts are cleared to null along with being hidden.
        title.text = type?.programName
        description.text = type?.description
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "budgetBillingAbout")
}
