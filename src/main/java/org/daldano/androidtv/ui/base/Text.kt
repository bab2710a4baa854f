package org.daldano.androidtv.ui.base

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** The app's text: one style from the given colour, size, weight and spacing. */
@Composable
fun Text(
	text: String,
	modifier: Modifier = Modifier,
	color: Color = Color.White,
	fontSize: TextUnit = TextUnit.Unspecified,
	fontWeight: FontWeight? = null,
	letterSpacing: TextUnit = TextUnit.Unspecified,
	lineHeight: TextUnit = TextUnit.Unspecified,
	overflow: TextOverflow = TextOverflow.Clip,
	maxLines: Int = Int.MAX_VALUE,
) = BasicText(
	text = text,
	modifier = modifier,
	style = TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight, letterSpacing = letterSpacing, lineHeight = lineHeight),
	overflow = overflow,
	maxLines = maxLines,
)
