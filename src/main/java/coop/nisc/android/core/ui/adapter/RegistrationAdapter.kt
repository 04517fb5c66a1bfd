package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.widget.ArrayAdapter
import coop.nisc.android.core.pojo.registration.Question

/** The questions a [coop.nisc.android.core.ui.widget.SecurityQuestionSpinner] offers, by their text. */
class RegistrationAdapter(context: Context?, questions: List<Question>) :
    ArrayAdapter<Question>(requireNotNull(context), android.R.layout.simple_spinner_item, questions)
