/*
 * Builds a TV browse screen for one library folder. onCreate decodes the "folder" argument from
 * JSON, picks an item kind from its collection type and builds the rows adapter through initRows
 * and onRowsLoaded. onCreateView checks the required views and attaches a child
 * RowsSupportFragment that shows that adapter. onViewCreated then registers the selection and
 * click listener lists on that fragment. rowsAdapter, rowsFragment, currentItem and currentRow are
 * shared by these callbacks, so onCreate must run before onCreateView and onCreateView before
 * onViewCreated, because each reads what the previous one set. onResume removes an item that the
 * playback container marked as removed and refreshes the selected row.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;

import org.daldano.androidtv.R;
import org.daldano.androidtv.auth.repository.UserRepository;
import org.daldano.androidtv.data.repository.UserViewsRepository;
import org.daldano.androidtv.ui.GridButton;
import org.daldano.androidtv.ui.presentation.CardPresenter;
import org.daldano.androidtv.ui.presentation.GridButtonPresenter;
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter;
import org.daldano.androidtv.ui.presentation.PositionableListRowPresenter;
import org.daldano.sdk.api.client.ApiClient;
import org.daldano.androidtv.ui.ClockUserView;
import org.daldano.androidtv.ui.NowPlayingView;
import org.daldano.sdk.model.api.BaseItemDto;
import org.daldano.sdk.model.api.BaseItemKind;
import org.daldano.sdk.model.api.ImageType;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;
import kotlinx.serialization.json.Json;

public class EnhancedDetailFragment extends Fragment implements RowsLoadListener, View.OnKeyListener {
    /**
     * Koin resolves each injected dependency lazily, on its first getValue() call, so building the
     * fragment does not yet require them to exist.
     */
    public final Lazy<EventBus> eventBus = KoinJavaComponent.inject(EventBus.class);
    public final Lazy<UserViewsRepository> userViewsRepository = KoinJavaComponent.inject(UserViewsRepository.class);
    public final Lazy<UserRepository> userRepository = KoinJavaComponent.inject(UserRepository.class);
    public final Lazy<ItemsRepository> itemsRepository = KoinJavaComponent.inject(ItemsRepository.class);
    public final Lazy<ApiClient> apiClient = KoinJavaComponent.inject(ApiClient.class);
    public final Lazy<LibraryService> libraryService = KoinJavaComponent.inject(LibraryService.class);
    public final Lazy<KeyHandler> keyHandler = KoinJavaComponent.inject(KeyHandler.class);
    public final Lazy<PlaybackService> playbackService = KoinJavaComponent.inject(PlaybackService.class);

    public TextView titleView;
    public LinearLayout infoRow;
    public TextView summaryView;
    public RowsSupportFragment rowsFragment;
    public MutableObjectAdapter rowsAdapter;
    public BaseItemDto folderItem;
    public BaseItemKind itemKind;
    /**
     * Cleared in onCreate only for a folder whose collection type is null or anything other than movies,
     * TV shows or music. Without a "folder" argument it stays true while itemKind stays null.
     */
    public boolean hasViewsRow = true;
    /**
     * Lets onResume skip the refresh on its first call, since the rows have only just been loaded.
     */
    public boolean isFirstLoad = true;

    public final ListenerList rowSelectedListeners = new ListenerList();
    public final ClickListenerList rowLongPressListeners = new ClickListenerList();

    public RowItem currentItem;
    public ListRow currentRow;

    /**
     * Raw list passed to onRowsLoaded, which casts every element to RowConfig, so any other
     * element type fails with a ClassCastException.
     */
    public final ArrayList rows = new ArrayList<>();

    public CardPresenter posterOptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowsAdapter = new MutableObjectAdapter(new PositionableListRowPresenter());

        // requireArguments throws IllegalStateException when no arguments bundle was set. Without
        // a "folder" key, folderItem also stays null.
        if (requireArguments().containsKey("folder")) {
            folderItem = Json.Default.decodeFromString(BaseItemDto.Companion.serializer(), requireArguments().getString("folder"));
            if (folderItem != null) {
                if (folderItem.getCollectionType() != null) {
                    // The collection type picks the kind used by addViewRows, for example MOVIES
                    // gives MOVIE and therefore a five-button views row.
                    switch (folderItem.getCollectionType()) {
                        case MOVIES:
                            itemKind = BaseItemKind.MOVIE;
                            break;
                        case TVSHOWS:
                            itemKind = BaseItemKind.SERIES;
                            break;
                        case MUSIC:
                            itemKind = BaseItemKind.MUSIC_ALBUM;
                            break;
                        // FOLDERS has its own case but does exactly what the default case does.
                        case FOLDERS:
                            hasViewsRow = false;
                            break;
                        default:
                            hasViewsRow = false;
                            break;
                    }
                } else {
                    hasViewsRow = false;
                }
            }
        }

        // If this runs before onCreateView, rowsFragment is still null, so onRowsLoaded only builds the
        // adapter and onCreateView passes it to the rows fragment.
        initRows(this);
    }

    /**
     * Passes this fragment's row configurations to the given fragment.
     *
     * @param fragment The fragment to load the rows into.
     */
    public void initRows(EnhancedDetailFragment fragment) {
        fragment.onRowsLoaded(rows);
    }

    @Override
    public final void onRowsLoaded(List rows) {
        // Replaces the adapter built in onCreate. onCreateView later hands rowsFragment whichever
        // adapter is current.
        PositionableListRowPresenter presenters = new PositionableListRowPresenter();
        rowsAdapter = new MutableObjectAdapter(presenters);

        // One poster presenter is shared by most row types and kept in a field. The Thumbs row
        // gets its own thumbnail presenter instead.
        posterOptions = new CardPresenter(140, false);

        // Picks a presenter by item class, GridButton or RowItem, and is used only by rows that
        // reach the default branch.
        ClassPresenterSelector defaultSelector = new ClassPresenterSelector();
        defaultSelector.addClassPresenter(GridButton.class, new GridButtonPresenter(155, 140));
        defaultSelector.addClassPresenter(RowItem.class, posterOptions);

        for (Object o : rows) {
            RowConfig config = (RowConfig) o;
            String rowTitle = config.headerText;

            // Every header gets id 0, so only the title tells rows apart.
            HeaderItem header = new HeaderItem(0, rowTitle);
            ItemsRow itemsRow;

            // Row types without a case fall to the default branch.
            switch (config.rowType) {
                case NextUp:
                    itemsRow = new ItemsRow(requireContext(), config.nextUpQuery, true, posterOptions, rowsAdapter);
                    break;
                case Premieres:
                    itemsRow = new ItemsRow(requireContext(), posterOptions, rowsAdapter, 0);
                    break;
                case SimilarSeries:
                    itemsRow = new ItemsRow(requireContext(), config.similarQuery, RowType.SimilarSeries, posterOptions, rowsAdapter);
                    break;
                case SimilarMovies:
                    itemsRow = new ItemsRow(requireContext(), config.similarQuery, RowType.SimilarMovies, posterOptions, rowsAdapter);
                    break;
                case Thumbs:
                    itemsRow = new ItemsRow(requireContext(), config.thumbQuery, new CardPresenter(true, ImageType.THUMB, 150, false), rowsAdapter);
                    break;
                case LiveTvChannels:
                    itemsRow = new ItemsRow(requireContext(), config.liveTvChannelsQuery, posterOptions, rowsAdapter);
                    break;
                case LiveTvPrograms:
                    itemsRow = new ItemsRow(requireContext(), config.recommendedProgramsQuery, posterOptions, rowsAdapter);
                    break;
                case LiveTvRecordings:
                    itemsRow = new ItemsRow(requireContext(), config.recordingsQuery, config.chunkSize, posterOptions, rowsAdapter);
                    break;
                case LatestItems:
                    itemsRow = new ItemsRow(requireContext(), config.latestQuery, true, posterOptions, rowsAdapter);
                    break;
                case Favorites:
                    itemsRow = new ItemsRow(requireContext(), posterOptions, rowsAdapter);
                    break;
                case Collections:
                    itemsRow = new ItemsRow(requireContext(), config.itemsQuery, config.chunkSize, config.preferParentThumb, posterOptions, rowsAdapter, config.rowType);
                    break;
                default:
                    itemsRow = new ItemsRow(requireContext(), config.itemsQuery, config.chunkSize, config.preferParentThumb, defaultSelector, rowsAdapter, config.rowType);
                    break;
            }
            // Copies the row's reload triggers from its config before the row is wrapped and
            // loaded.
            itemsRow.reloadTriggers = config.reloadTriggers;
            ListRow listRow = new ListRow(header, itemsRow);

            // The row is added to the adapter and linked to its ListRow before load() starts.
            rowsAdapter.add(listRow);
            // The back-link to the ListRow is set before load(), so loading can already refer to
            // the row that contains it.
            itemsRow.parentRow = listRow;
            itemsRow.load();
        }

        // Add the views row
        addViewRows(rowsAdapter);

        // Still null until onCreateView has run, which then passes the adapter itself.
        if (rowsFragment != null) {
            rowsFragment.setAdapter(rowsAdapter);
        }
    }

    /**
     * Adds nothing unless hasViewsRow is true and onCreate set itemKind from a movies, TV shows or music
     * folder.
     */
    public void addViewRows(MutableObjectAdapter rowsAdapter) {
        // Runs after the configured rows, so the views row, when present, is always the last row
        // in the adapter.
        if (hasViewsRow && itemKind != null) {
            HeaderItem header = new HeaderItem(0, getString(R.string.lbl_views));
            // This presenter uses its default size, unlike the 155 by 140 GridButtonPresenter in
            // onRowsLoaded's selector.
            GridButtonPresenter gridPresenter = new GridButtonPresenter();
            ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(gridPresenter);
            // MOVIE adds suggested, the three common buttons and random, five in all. SERIES adds
            // the common buttons and random, four in all. MUSIC_ALBUM adds six music buttons and
            // none of the common ones.
            switch (itemKind) {
                case MOVIE:
                    gridRowAdapter.add(new GridButton(4, getString(R.string.lbl_suggested)));
                    addCommonRows(gridRowAdapter);
                    gridRowAdapter.add(new GridButton(2, getString(R.string.random)));
                    break;
                case SERIES:
                    addCommonRows(gridRowAdapter);
                    gridRowAdapter.add(new GridButton(2, getString(R.string.random)));
                    break;
                case MUSIC_ALBUM:
                    gridRowAdapter.add(new GridButton(7, getString(R.string.lbl_albums)));
                    gridRowAdapter.add(new GridButton(12, getString(R.string.lbl_album_artists)));
                    gridRowAdapter.add(new GridButton(8, getString(R.string.lbl_artists)));
                    gridRowAdapter.add(new GridButton(1, getString(R.string.lbl_genres)));
                    gridRowAdapter.add(new GridButton(2, getString(R.string.random)));
                    gridRowAdapter.add(new GridButton(13, getString(R.string.lbl_shuffle_all)));
                    break;
                default:
                    addCommonRows(gridRowAdapter);
                    break;
            }

            rowsAdapter.add(new ListRow(header, gridRowAdapter));
        }
    }

    /**
     * Adds the all items, by letter and genres buttons, shared by the movie, series and default
     * views rows.
     */
    public final void addCommonRows(ArrayObjectAdapter gridRowAdapter) {
        gridRowAdapter.add(new GridButton(6, getString(R.string.lbl_all_items)));
        gridRowAdapter.add(new GridButton(0, getString(R.string.lbl_by_letter)));
        gridRowAdapter.add(new GridButton(1, getString(R.string.lbl_genres)));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.enhanced_detail_browse, container, false);

        // Bind the required views, remembering the id of the first one that is missing
        int missingId = R.id.clock;
        // Each level sets missingId before checking the next view, so the failure names the first
        // absent one. For example, a layout without the summary view fails with the resource name
        // of R.id.summary. The clock, npBug and rowsFragment views are only checked and never
        // stored.
        if (ViewBindings.<ClockUserView>findChildViewById(view, R.id.clock) != null) {
            missingId = R.id.infoRow;
            LinearLayout infoRowView = ViewBindings.findChildViewById(view, R.id.infoRow);
            if (infoRowView != null) {
                missingId = R.id.npBug;
                if (ViewBindings.<NowPlayingView>findChildViewById(view, R.id.npBug) != null) {
                    missingId = R.id.rowsFragment;
                    if (ViewBindings.<FrameLayout>findChildViewById(view, R.id.rowsFragment) != null) {
                        missingId = R.id.summary;
                        TextView summaryView = ViewBindings.findChildViewById(view, R.id.summary);
                        if (summaryView != null) {
                            missingId = R.id.title;
                            TextView titleView = ViewBindings.findChildViewById(view, R.id.title);
                            if (titleView != null) {
                                // Assumes the inflated layout's root view is a RelativeLayout.
                                // Otherwise the cast throws ClassCastException.
                                RelativeLayout rootView = (RelativeLayout) view;

                                this.titleView = titleView;
                                this.infoRow = infoRowView;
                                this.summaryView = summaryView;

                                // Create the rows fragment unless one is already attached
                                if (getChildFragmentManager().findFragmentById(R.id.rowsFragment) == null) {
                                    rowsFragment = new RowsSupportFragment();
                                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.rowsFragment, rowsFragment, null);
                                    // commit() schedules the transaction rather than running it at
                                    // once, but rowsFragment is already assigned, so setAdapter
                                    // below can use it.
                                    fragmentTransaction.commit();
                                } else {
                                    // After a recreation the child fragment manager restores the
                                    // earlier fragment, and reusing it avoids stacking a second
                                    // rows fragment in the same container.
                                    rowsFragment = (RowsSupportFragment) getChildFragmentManager().findFragmentById(R.id.rowsFragment);
                                }

                                // rowsAdapter is never null here, because onCreate has already built it.
                                rowsFragment.setAdapter(rowsAdapter);

                                return rootView;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the view lookups above returned null.
        Failures.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptied here so that the next onViewCreated call does not register its listeners twice.
        rowSelectedListeners.listeners.clear();
        rowLongPressListeners.listeners.clear();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Resolved on every resume with get rather than through a lazy field.
        PlaybackControllerContainer playbackControllerContainer = KoinJavaComponent.get(PlaybackControllerContainer.class);

        // Drop the current item from its row when the container marked it for removal
        if (currentRow != null && currentItem != null && currentItem.getItemId() != null) {
            // removedItemId is cleared after the removal, so a later resume does not try to remove
            // the same item again.
            if (currentItem.getItemId().equals(playbackControllerContainer.removedItemId)) {
                // Assumes the selected row's adapter is an ItemsRow, as every row built by
                // onRowsLoaded is. The views row uses an ArrayObjectAdapter instead.
                ItemsRow itemsRow = (ItemsRow) currentRow.getAdapter();
                itemsRow.remove(currentItem);
                playbackControllerContainer.removedItemId = null;
            }
        }

        // The first call only clears the flag. Later calls refresh the selected row now, then once
        // more after 1500 ms.
        if (!isFirstLoad) {
            if (rowsAdapter != null) {
                refreshCurrentRow();
                // The no-argument Handler binds to the current thread's Looper, here the main
                // thread on which onResume runs.
                new Handler().postDelayed(new DelayedRefresh(this), 1500L);
            }
        } else {
            isFirstLoad = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Add our listeners
        rowsFragment.setOnItemViewSelectedListener(rowSelectedListeners);
        ItemSelectedListener selectedListener = new ItemSelectedListener(this, (byte) 0);
        rowSelectedListeners.listeners.add(selectedListener);

        // A second selection listener, created with mode 1, is registered only when a views row
        // may exist.
        if (hasViewsRow) {
            ItemSelectedListener viewsSelectedListener = new ItemSelectedListener(this, (byte) 1);
            rowSelectedListeners.listeners.add(viewsSelectedListener);
        }

        rowsFragment.setOnItemViewClickedListener(rowLongPressListeners);
        ClickListenerList longPressListener = new ClickListenerList(this);
        rowLongPressListeners.listeners.add(longPressListener);

        // The user repository is collected against the view's lifecycle owner rather than the
        // fragment's, with a UserChangeCallback that receives this fragment.
        LifecycleCollectors.collect(getViewLifecycleOwner(), userRepository.getValue(), new UserChangeCallback(this));
    }

    /**
     * Does nothing until a row and an item have both been recorded as current. Otherwise it passes
     * that row, the API client, this fragment and the item to RowItemRefresher.
     */
    public final void refreshCurrentRow() {
        if (currentRow != null && currentItem != null) {
            ItemsRow itemsRow = (ItemsRow) currentRow.getAdapter();
            RowItemRefresher.refresh(itemsRow, apiClient.getValue(), this, currentItem, new RefreshCallback());
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-down and repeat events return false so they continue to other handlers. Only key-up
        // goes to keyHandler, together with currentItem, which may be null.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) return false;

        return keyHandler.getValue().handleKey(keyCode, currentItem, requireActivity());
    }
}
