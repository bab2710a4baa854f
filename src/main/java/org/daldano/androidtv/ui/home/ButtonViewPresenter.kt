/*
 * Builds and binds focusable text buttons for a Leanback row. onCreateViewHolder makes a
 * LibraryButtonView with wrap-content size and side margins, and onBindViewHolder fills its text
 * from a BaseRowItem and tags it. The view then restyles itself on every focus change.
 */
package org.daldano.androidtv.ui.home

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.Presenter
import org.daldano.androidtv.ui.itemhandling.BaseRowItem

class ButtonViewPresenter : Presenter() {

	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
		val context = parent.context

		// Create fully programmatic button view
		val buttonView = LibraryButtonView(context).apply {
			isFocusable = true
			isFocusableInTouchMode = true
			layoutParams = ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT
			).apply {
				// Margins are set in raw pixels, so 8 here is 8 px at any screen density.
				marginStart = 8
				marginEnd = 8
			}
		}

		return ViewHolder(buttonView)
	}

	override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
		// Items that are not a BaseRowItem are skipped, so a recycled view keeps whatever text it
		// was last bound with.
		val baseRowItem = item as? BaseRowItem ?: return
		// This cast holds because onCreateViewHolder always builds a LibraryButtonView.
		val buttonView = viewHolder.view as LibraryButtonView
		
		// Apply context-based text
		val context = buttonView.context
		buttonView.text = baseRowItem.getName(context)
		
		// Tag the view as a media folders item
		buttonView.tag = "media_folders_item"
	}

	override fun onUnbindViewHolder(viewHolder: ViewHolder) {
		// No cleanup needed
	}

	/**
	 * Text button that shows a rounded, filled background while focused
	 */
	class LibraryButtonView(context: Context) : AppCompatTextView(context) {
		
		/**
		 * Normal and focused text colours are both white, so focus shows only through background,
		 * elevation and scale.
		 */
		private val textColorNormal = Color.WHITE
		private val textColorFocused = Color.WHITE
		private val backgroundColorFocused = Color.parseColor("#CC3333")
		
		/**
		 * Both drawables are built once per view and swapped on focus changes rather than
		 * recreated; the corner radius is in pixels.
		 */
		private val focusedBackground = GradientDrawable().apply {
			shape = GradientDrawable.RECTANGLE
			cornerRadius = 8f
			setColor(backgroundColorFocused)
		}
		
		private val unfocusedBackground = GradientDrawable().apply {
			shape = GradientDrawable.RECTANGLE
			cornerRadius = 8f
			setColor(Color.TRANSPARENT)
		}

		init {
			gravity = Gravity.CENTER
			// Padding is in pixels, while textSize 13f is read as sp.
			setPadding(32, 12, 32, 12)
			textSize = 13f
			setTypeface(null, Typeface.BOLD)
			setTextColor(textColorNormal)
			
			// Uppercase text
			isAllCaps = true
			letterSpacing = 0.03f
		}

		override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
			
			if (gainFocus) {
				// Focused: filled background with slight scale
				background = focusedBackground
				setTextColor(textColorFocused)
				elevation = 6f
				// The scale leaves layout untouched, so neighbours don't shift; a 200 px wide
				// button draws 204 px wide about its pivot.
				scaleX = 1.02f
				scaleY = 1.02f
			} else {
				// Return to normal
				background = unfocusedBackground
				setTextColor(textColorNormal)
				elevation = 0f
				scaleX = 1.0f
				scaleY = 1.0f
			}
		}
	}
}
