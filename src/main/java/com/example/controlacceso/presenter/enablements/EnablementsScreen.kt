/*
 * Shows a tappable list of enablements from EnablementsViewModel, lets the user pick several, and
 * on accept passes the picks to the model's save and then calls onComplete. EnablementsScreen
 * collects the model's enablements flow and crossfades from a spinner while the state is
 * State.Loading to the list once it is a result. The selection and the empty-selection error flag
 * are remembered state owned by the screen. Each EnablementRow reports taps through onSelect,
 * which rebuilds the selection. EmptyErrorDialog appears when accept is pressed with nothing
 * chosen and closes by clearing that flag.
 */
package com.example.controlacceso.presenter.enablements

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel

import com.example.controlacceso.R
import com.example.controlacceso.presenter.shared.hyperlinkStyle
import com.example.controlacceso.presenter.style.Colors
import com.example.controlacceso.presenter.style.Dimens
import com.example.controlacceso.remote.response.HabilitacionControlResponse

@Composable
fun EnablementsScreen(
    onCancel: () -> Unit,
    onComplete: () -> Unit,
    model: EnablementsViewModel = koinViewModel()
) {
    // Collection starts at State.Loading, so the spinner shows until the flow first emits. The
    // lifecycle-aware collector pauses while the screen is below the started state.
    val enablements: State by model.enablements.collectAsStateWithLifecycle(
        initialValue = State.Loading,
    )

    // Holds the chosen response objects themselves. Both the contains check and the minus removal
    // rely on HabilitacionControlResponse equality.
    val selection = remember { mutableStateOf(emptyList<HabilitacionControlResponse>()) }
    val emptyError = remember { mutableStateOf(false) }

    // The dialog sits outside the Crossfade, so it can show over either branch. It stays up until
    // onClose resets the flag.
    if (emptyError.value) {
        EmptyErrorDialog(onClose = { emptyError.value = false })
    }

    // The crossfade is keyed on a Boolean rather than on the State. A new State.Result replacing
    // an earlier one therefore redraws in place without animating.
    Crossfade(targetState = enablements is State.Loading) { loading ->
        if (loading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
        } else {
            // This branch assumes every state that is not Loading is a State.Result.
            val result = enablements as State.Result
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = Dimens.PADDING_LARGE,
                        vertical = Dimens.PADDING_SMALL,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) gives the list all the height left over, which keeps the
                // cancel/accept row pinned below it.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = Dimens.PADDING_LARGE),
                ) {
                    // Selecting A and then B gives [A, B]. Tapping A again removes it and leaves
                    // [B]. Selected items keep the order in which they were tapped.
                    items(result.enablements) { item ->
                        EnablementRow(
                            item = item,
                            selected = selection.value.contains(item),
                            onSelect = { selected ->
                                selection.value =
                                    if (selected) selection.value + item else selection.value - item
                            },
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = Dimens.PADDING_SMALL),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ClickableText(
                        text = hyperlinkStyle(
                            stringResource(R.string.enablements_button_cancel),
                            Dimens.MANUAL_ENTRY_TEXT_SIZE,
                        ),
                        style = MaterialTheme.typography.displayMedium,
                        onClick = { onCancel() }
                    )
                    Button(
                        shape = RectangleShape,
                        onClick = {
                            // Nothing selected: show the error dialog instead of continuing
                            if (selection.value.isEmpty()) {
                                emptyError.value = true
                            } else {
                                // save is called before onComplete, with the list in tap order.
                                model.save(selection.value)
                                onComplete()
                            }
                        }) { Text(stringResource(R.string.enablements_button_accept)) }
                }
            }
        }
    }
}

@Composable
fun EnablementRow(
    item: HabilitacionControlResponse,
    selected: Boolean,
    onSelect: (Boolean) -> Unit,
) {
    // The row fades between the selected colour and white whenever the selected flag flips.
    val background by animateColorAsState(if (selected) Colors.SELECTED_BACKGROUND else Color.White)

    // The whole column is the tap target. It sends the negated flag, so a selected row asks to be
    // removed and an unselected row asks to be added.
    Column(
        modifier = Modifier
            .background(background)
            .clickable { onSelect(!selected) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = item.descripcion,
            modifier = Modifier.padding(
                start = Dimens.PADDING_SMALL,
                top = Dimens.PADDING_MEDIUM,
                end = Dimens.PADDING_SMALL,
                bottom = Dimens.PADDING_SMALLER,
            ),
            style = MaterialTheme.typography.bodyMedium,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The format string receives two arguments in this order: the function's name, then
            // the raw fechaHoraFuncion value.
            Text(
                text = stringResource(
                    R.string.enablements_spectacle_description,
                    item.funcion.nombre,
                    item.fechaHoraFuncion,
                ),
                modifier = Modifier.padding(
                    start = Dimens.PADDING_SMALL,
                    end = Dimens.PADDING_SMALL,
                    bottom = Dimens.PADDING_MEDIUM,
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = Colors.Accent,
                    fontSize = Dimens.ROW_DESCRIPTION_TEXT_SIZE,
                ),
            )
        }

        // A divider closes every row, including the last one.
        HorizontalDivider(color = Colors.Divider)
    }
}

@Composable
fun EmptyErrorDialog(onClose: () -> Unit) {
    // Tapping outside the dialog and pressing its accept button both call onClose. That resets the
    // screen's error flag, and the dialog leaves composition.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = { onClose() }) {
                Text(stringResource(R.string.enablements_empty_error_accept))
            }
        },
        title = { Text(stringResource(R.string.enablements_empty_error_title)) },
        text = { Text(stringResource(R.string.enablements_empty_error_text)) },
        containerColor = Color.White
    )
}
