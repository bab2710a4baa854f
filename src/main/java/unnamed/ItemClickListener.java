package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.daldano.sdk.model.api.BaseItemDto;

public final class ItemClickListener implements View.OnClickListener {
    public ItemClickListener(ItemClickHolder itemHolder, BaseItemDto item, ImageButton queueBtn) {
        this.itemHolder = itemHolder;
        this.item = item;
        this.button = queueBtn;
    }

    @Override
    public final void onClick(View view) {
        LambdaDispatcher func = new LambdaDispatcher(this, this.button, (byte) 21);
        Activity activity = (Activity) this.itemHolder.context;
        ActivityLambda activityLambda = new ActivityLambda(activity, (byte) 5);
        // The activity lookup is deferred and done at most once. SYNCHRONIZED lets concurrent
        // first uses share one result.
        Lazy lazyValue = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, activityLambda);
        CoroutineBlock launchBlock = new CoroutineBlock(
            this.item,
            lazyValue,
            func,
            null,
            (byte) 17
        );
        androidx.lifecycle.LifecycleOwner scopeHolder = this.itemHolder.scopeHolder;
        // Launched in the scope taken from the item holder rather than in a fresh one.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(scopeHolder), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, launchBlock);
    }

    public final ItemClickHolder itemHolder;
    public final ImageButton button;
    public final BaseItemDto item;
}
