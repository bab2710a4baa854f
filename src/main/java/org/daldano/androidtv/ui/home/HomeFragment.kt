/*
 * Renders the home screen in Compose. HomeFragment stacks InfoPanel above MetroHomeContent on a
 * black background. InfoPanel reads HomeItemInfo.currentInfo as state, so every setInfo or
 * clearInfo call recomposes the panel. The panel keeps a fixed 145 dp height whether or not it
 * shows anything, so the content below it does not move when the info changes. It shows a title, a
 * metadata row and a description only for a media item that has a non-empty title.
 */
package org.daldano.androidtv.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.compose.content
import org.daldano.androidtv.ui.base.Text

@Composable
fun InfoPanel(
	modifier: Modifier = Modifier
) {
	// collectAsState subscribes to the flow while InfoPanel stays in composition, and the `by`
	// delegate reads its latest value on each recomposition.
	val infoState by HomeItemInfo.currentInfo.collectAsState()
	
	Box(
		modifier = modifier
			.fillMaxWidth()
			.height(145.dp),
		contentAlignment = Alignment.TopStart
	) {
		when {
			// This is the only branch and there is no else, so a non-media or untitled state
			// leaves the box blank but still 145 dp tall.
			infoState.isMediaItem && infoState.title.isNotEmpty() -> {
				// Show item info with metadata inside
				Column(
					modifier = Modifier
						.width(450.dp)
						.padding(start = 24.dp, top = 8.dp),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					// Title - Large and prominent with ellipsis
					Text(
						text = infoState.title,
						color = Color.White,
						fontSize = 28.sp,
						fontWeight = FontWeight.Bold,
						maxLines = 2,
						overflow = TextOverflow.Ellipsis
					)
					
					Spacer(modifier = Modifier.height(8.dp))
					
					// Metadata row - Rating, Year, Duration
					Row(
						horizontalArrangement = Arrangement.Start,
						verticalAlignment = Alignment.CenterVertically
					) {
						// Rating with star
						if (infoState.rating.isNotEmpty()) {
							// Each spacer is added only alongside its field, so a hidden rating or
							// year leaves no gap; duration comes last and needs no trailing
							// spacer.
							Text(
								text = "⭐ ${infoState.rating}",
								color = Color(0xFFFFD700),
								fontSize = 14.sp
							)
							Spacer(modifier = Modifier.width(16.dp))
						}
						
						// Year
						if (infoState.year.isNotEmpty()) {
							Text(
								text = infoState.year,
								color = Color.White.copy(alpha = 0.8f),
								fontSize = 14.sp
							)
							Spacer(modifier = Modifier.width(16.dp))
						}
						
						// Duration
						if (infoState.duration.isNotEmpty()) {
							Text(
								text = "⏱ ${infoState.duration}",
								color = Color.White.copy(alpha = 0.8f),
								fontSize = 14.sp
							)
						}
					}
					
					// This 12 dp gap is added even when the description is empty.
					Spacer(modifier = Modifier.height(12.dp))
					
					// Description - Up to 3 lines with ellipsis
					if (infoState.description.isNotEmpty()) {
						// The description is clipped to three lines of 18 sp line height, so it
						// takes at most about 54 sp before the ellipsis.
						Text(
							text = infoState.description,
							color = Color.White.copy(alpha = 0.7f),
							fontSize = 13.sp,
							lineHeight = 18.sp,
							maxLines = 3,
							overflow = TextOverflow.Ellipsis
						)
					}
				}
			}
		}
	}
}

/** The main activity's first screen: the focused item's details over the home tiles. */
class HomeFragment : Fragment() {
	/**
	 * content builds a view that hosts this composition as the fragment's root, in place of an
	 * inflated layout.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = content {
		Column(Modifier.fillMaxSize().background(Color.Black)) {
			InfoPanel()
			MetroHomeContent()
		}
	}
}
