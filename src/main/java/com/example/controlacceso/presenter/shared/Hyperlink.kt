/*
 * Builds link-looking text: the whole string gets the accent colour, underline and the given size,
 * with no click handler or target attached.
 */
package com.example.controlacceso.presenter.shared

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

import com.example.controlacceso.presenter.style.Colors

fun hyperlinkStyle(text: String, fontSize: TextUnit) = AnnotatedString(
    text,
    SpanStyle(color = Colors.Accent, fontSize = fontSize, textDecoration = TextDecoration.Underline),
)
