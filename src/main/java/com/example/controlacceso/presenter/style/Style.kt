/*
 * Shared colours and sizes for the Compose UI; colours are opaque ARGB literals, and the tests
 * compare SELECTED_BACKGROUND with on-screen pixels, so changing it changes what they expect.
 */
package com.example.controlacceso.presenter.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Colors {
    val SELECTED_BACKGROUND = Color(0xFFBBDEFB)
    val Accent = Color(0xFF1565C0)
    val Divider = Color(0xFFDDDDDD)
}

object Dimens {
    val PADDING_LARGE = 24.dp
    val PADDING_MEDIUM = 12.dp
    val PADDING_SMALL = 8.dp
    val PADDING_SMALLER = 4.dp
    val MANUAL_ENTRY_TEXT_SIZE = 16.sp
    val ROW_DESCRIPTION_TEXT_SIZE = 14.sp
}
