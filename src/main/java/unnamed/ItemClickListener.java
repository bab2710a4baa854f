package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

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
        Activity activity = ContextUtils.findActivity(this.itemHolder.context);
        ActivityLambda activityLambda = new ActivityLambda(activity, (byte) 5);
        // The activity lookup is deferred and done at most once. SYNCHRONIZED lets concurrent
        // first uses share one result.
        LazyValue lazyValue = Lazies.lazyOf(LazyMode.SYNCHRONIZED, activityLambda);
        CoroutineBlock launchBlock = new CoroutineBlock(
            this.item,
            lazyValue,
            func,
            null,
            (byte) 17
        );
        ScopeHolder scopeHolder = this.itemHolder.scopeHolder;
        // Launched in the scope taken from the item holder rather than in a fresh one.
        CoroutineLauncher.launch(Scopes.scopeOf(scopeHolder), null, null, launchBlock, 3);
    }

    public final ItemClickHolder itemHolder;
    public final ImageButton button;
    public final BaseItemDto item;
}
