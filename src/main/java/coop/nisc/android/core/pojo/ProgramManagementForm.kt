package coop.nisc.android.core.pojo

/** One of the program forms of a [ProgramManagementFormGroup] that a member may fill in. */
class ProgramManagementForm
