/*
 * Runs one of several actions on an item list fragment when a view is clicked, chosen by a byte
 * code fixed at construction so one class can serve many buttons. Each branch reads the fragment's
 * item list, base item or injected services and then returns.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.daldano.androidtv.R;
import org.daldano.androidtv.ui.navigation.Destinations;
import org.daldano.sdk.api.client.ApiClient;
import org.daldano.sdk.model.api.BaseItemDto;

public final class ActionClickListener implements View.OnClickListener {
   public final ItemListFragment fragment;
   /**
    * Codes 0 to 4 have their own branches; any other value navigates to the first album artist.
    */
   public final byte action;

   public ActionClickListener(final ItemListFragment fragment, final byte action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(final View view) {
      final byte action = this.action;
      final ItemListFragment fragment = this.fragment;
      switch(action) {
         case 0:
            // An empty list shows a toast instead of starting playback; the list plays from index
            // 0.
            if (fragment.itemList.size() > 0) {
               fragment.playItems(fragment.itemList, 0);
            } else {
               Toast.makeText(fragment.requireContext(), R.string.msg_no_playable_items, Toast.LENGTH_SHORT).show();
            }

            return;
         case 1:
            fragment.mediaQueue.getValue().addItems(fragment.itemList);
            return;
         case 2:
            // This is the same empty check as case 0, written with isEmpty, and it leads to the
            // same toast.
            if (!fragment.itemList.isEmpty()) {
               fragment.playbackLauncher.getValue().launch(fragment.baseItem.getId(), true, fragment.requireContext());
            } else {
               Toast.makeText(fragment.requireContext(), R.string.msg_no_playable_items, Toast.LENGTH_SHORT).show();
            }

            return;
         case 3:
            fragment.playbackLauncher.getValue().launchItem(fragment.requireContext(), fragment.baseItem);
            return;
         case 4:
            final BaseItemDto item = fragment.baseItem;
            final PlayedLabelUpdater callback = new PlayedLabelUpdater(view);
            // The API client is created at most once, under a lock, the first time the task reads
            // it.
            final Lazy<ApiClient> apiClient = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ApiClientProvider(fragment));
            // The task runs in the lifecycle owner's coroutine scope, so it is cancelled when that
            // lifecycle is destroyed; the updater receives the clicked view.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.lifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TogglePlayedTask(item, callback, apiClient));
            return;
         default:
            // If the item has no album artists, get(0) throws.
            fragment.navigationRepository.getValue().navigate(Destinations.itemDetails(fragment.baseItem.getAlbumArtists().get(0).getId()), false);
      }
   }
}
