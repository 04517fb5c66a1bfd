/*
 * Builds NavDirections for ServiceLocationSelectionFragment's one destination: the factory wraps
 * its four values in a private data class that exposes the destination id and packs the values
 * into a new Bundle on each read.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.ProgramManagementFormGroup

/** Where [ServiceLocationSelectionFragment] leads in a navigation graph, with the arguments it passes. */
class ServiceLocationSelectionFragmentDirections private constructor() {

    /**
     * Being a data class, two directions with equal values compare equal.
     */
    private data class ToProgramFormSelect(
        val programGroup: ProgramManagementFormGroup,
        val custNbr: Long,
        val acctNbr: Long,
        val serviceLoc: String,
    ) : NavDirections {
        // The destination's id: navigating to it needs no action in the graph.
        override val actionId: Int get() = R.id.programFormSelect

        /**
         * The keys are the names under which the destination receives its arguments; each read
         * builds a fresh Bundle.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("programGroup", programGroup)
                putLong("custNbr", custNbr)
                putLong("acctNbr", acctNbr)
                putString("serviceLoc", serviceLoc)
            }
    }

    companion object {
        /** To the program forms of [programGroup] for the chosen account and service location. */
        fun toProgramFormSelect(
            programGroup: ProgramManagementFormGroup,
            custNbr: Long,
            acctNbr: Long,
            serviceLoc: String,
        ): NavDirections = ToProgramFormSelect(programGroup, custNbr, acctNbr, serviceLoc)
    }
}
