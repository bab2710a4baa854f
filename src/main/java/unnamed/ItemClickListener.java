/*
 * Click handler for a queue button. It adds the bound item to the media queue in a coroutine tied
 * to the holder's lifecycle, passing along a QueueButtonDisabler built around the button.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.daldano.androidtv.ui.playback.MediaQueue;
import org.daldano.sdk.model.api.BaseItemDto;

public final class ItemClickListener implements View.OnClickListener {
    public ItemClickListener(ItemClickHolder itemHolder, BaseItemDto item, ImageButton queueBtn) {
        this.itemHolder = itemHolder;
        this.item = item;
        this.button = queueBtn;
    }

    @Override
    public final void onClick(View view) {
        QueueButtonDisabler onQueued = new QueueButtonDisabler(this.button);
        // The holder's context must be an Activity; anything else fails the cast with a
        // ClassCastException.
        Activity activity = (Activity) this.itemHolder.context;
        MediaQueueProvider mediaQueueProvider = new MediaQueueProvider(activity);
        // The queue is resolved at most once, with synchronized initialization, on first access,
        // and never if the task does not read it.
        Lazy<MediaQueue> mediaQueue = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, mediaQueueProvider);
        AddToQueueTask launchBlock = new AddToQueueTask(
            this.item,
            mediaQueue,
            onQueued
        );
        LifecycleOwner scopeHolder = this.itemHolder.scopeHolder;
        // Launched in the owner's lifecycle scope, so the task is cancelled when that owner is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(scopeHolder), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, launchBlock);
    }

    public final ItemClickHolder itemHolder;
    public final ImageButton button;
    public final BaseItemDto item;
}
