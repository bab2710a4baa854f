package org.daldano.androidtv.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.compose.content
import kotlinx.serialization.json.Json
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.model.api.BaseItemDto
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LibraryBrowseFragment : Fragment() {
	private val viewModel by viewModel<LibraryBrowseViewModel>()
	private val api by inject<ApiClient>()
	private val navigationRepository by inject<NavigationRepository>()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): ComposeView = content {
		JellyfinTheme {
			// Keyed on the fragment, so the same click handler is kept across recompositions.
			val onItemClick = remember(this) { { item: BaseItemDto -> navigationRepository.navigate(Destinations.itemDetails(item.id)) } }
			LibraryBrowseScreen(viewModel, api, onItemClick)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The folder argument is required, and a missing or malformed value throws here.
		// setLibrary runs again whenever the view is recreated.
		val folder = Json.decodeFromString<BaseItemDto>(requireArguments().getString("folder")!!)
		viewModel.setLibrary(folder)
	}
}
