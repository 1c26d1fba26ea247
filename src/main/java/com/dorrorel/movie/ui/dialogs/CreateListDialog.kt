package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.AddListDialogLayoutBinding

/**
 * Creates a list, or edits one when name is given. The name can be changed on a new list and on a
 * rejected one only. The button reports the name and both checks but leaves the dialog open: the
 * screen closes it once the server accepts.
 */
class CreateListDialog(
    context: Context,
    private val title: String? = null,
    private val name: String = "",
    private val isRejected: Boolean = false,
    private val isPrivate: Boolean = false,
    private val isCommentOpen: Boolean = false,
    private val confirmClick: (name: String, isPrivate: Boolean, isCommentOpen: Boolean) -> Unit
) : Dialog(context, R.style.MessageDialog) {

    lateinit var binding: AddListDialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddListDialogLayoutBinding.inflate(layoutInflater)
        // A null title keeps the layout's own text.
        title?.let { binding.txtTitle.text = it }
        binding.edtListName.setText(name)
        binding.edtListName.isEnabled = name.isEmpty() || isRejected
        binding.checkboxPrivacy.isChecked = isPrivate
        binding.checkboxComment.isChecked = isCommentOpen
        binding.btnCreateList.setOnClickListener {
            val listName = binding.edtListName.text.toString().trim()
            if (listName.isEmpty()) {
                binding.edtListName.error = "نام لیست را وارد کنید"
                return@setOnClickListener
            }
            confirmClick(listName, binding.checkboxPrivacy.isChecked, binding.checkboxComment.isChecked)
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
