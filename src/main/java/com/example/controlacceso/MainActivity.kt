/*
 * Shows the enablements screen as the activity's whole content; cancel and complete both simply
 * finish the activity, which the tests check through isFinishing.
 */
package com.example.controlacceso

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.example.controlacceso.presenter.enablements.EnablementsScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { EnablementsScreen(onCancel = ::finish, onComplete = ::finish) }
    }
}
