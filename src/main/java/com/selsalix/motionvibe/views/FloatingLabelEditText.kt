/*
 * Input field that shows its hint as a label above the text only while the text is not empty.
 */
package com.selsalix.motionvibe.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

class FloatingLabelEditText(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * The layout's attributes go to the inner EditText, so a hint set in XML also becomes the
     * label text.
     */
    private val edit = EditText(context, attrs)
    private val label = TextView(context).apply { text = edit.hint; visibility = INVISIBLE }
    val text get() = edit.text.toString()

    init {
        orientation = VERTICAL
        edit.doAfterTextChanged { label.visibility = if (it.isNullOrEmpty()) INVISIBLE else VISIBLE }
        addView(label)
        addView(edit)
    }

    fun setText(text: String?) = edit.setText(text)
}
