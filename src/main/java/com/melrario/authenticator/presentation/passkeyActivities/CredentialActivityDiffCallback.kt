/*
 * Tells the paging list's DiffUtil how to compare CredentialActivity rows; both checks return
 * false, so every item counts as changed on each new list.
 */
package com.melrario.authenticator.presentation.passkeyActivities

import androidx.recyclerview.widget.DiffUtil
import com.melrario.authenticator.model.CredentialActivity

class CredentialActivityDiffCallback : DiffUtil.ItemCallback<CredentialActivity>() {
    override fun areItemsTheSame(oldItem: CredentialActivity, newItem: CredentialActivity): Boolean {
        return false
    }

    override fun areContentsTheSame(
        oldItem: CredentialActivity,
        newItem: CredentialActivity
    ): Boolean {
      return false
    }
    
}
