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

import java.util.ArrayList;
import java.util.List;

import org.daldano.androidtv.R;
import org.daldano.androidtv.ui.ClockUserView;
import org.daldano.androidtv.ui.NowPlayingView;
import org.daldano.sdk.model.api.BaseItemDto;
import org.daldano.sdk.model.api.BaseItemKind;

/**
 * Browse screen for a library folder. It builds one list row per RowConfig, then an optional grid
 * of view buttons, and keeps the listener lists that the rows fragment reports selection and long
 * presses to.
 */
public class EnhancedDetailFragment extends dm1 implements RowsLoadListener, View.OnKeyListener {
    public final fj2 eventBus = gr.O(EventBus.class);
    public final fj2 userViewsRepository = gr.O(UserViewsRepository.class);
    public final fj2 userRepository = gr.O(UserRepository.class);
    public final fj2 itemsRepository = gr.O(ItemsRepository.class);
    public final fj2 itemsService = gr.O(ItemsService.class);
    public final fj2 libraryService = gr.O(LibraryService.class);
    public final fj2 keyHandler = gr.O(KeyHandler.class);
    public final fj2 playbackService = gr.O(PlaybackService.class);

    public TextView titleView;
    public LinearLayout infoRow;
    public TextView summaryView;
    public pi4 rowsFragment;
    public RowsAdapter rowsAdapter;
    public BaseItemDto folderItem;
    public BaseItemKind itemKind;
    /**
     * Cleared in G only for a folder whose collection type is null or anything other than movies,
     * TV shows or music. Without a "folder" argument it stays true while itemKind stays null.
     */
    public boolean hasViewsRow = true;
    /**
     * Lets L skip the refresh on its first call, since the rows have only just been loaded.
     */
    public boolean isFirstLoad = true;

    public final ListenerList rowSelectedListeners = new ListenerList();
    public final ClickListenerList rowLongPressListeners = new ClickListenerList();

    public RowItem currentItem;
    public ep2 currentRow;

    /**
     * This class only reads it. initRows hands it to onRowsLoaded unchanged, so when it is empty
     * only the views row can be built.
     */
    public final ArrayList rows = new ArrayList<>();

    public CardImageOptions posterOptions;

    @Override
    public final void G(Bundle savedInstanceState) {
        super.G(savedInstanceState);

        // Placeholder adapter. Every call to onRowsLoaded, including the one from initRows below,
        // replaces it.
        rowsAdapter = new RowsAdapter(new RowsPresenter(null));

        // "folder" holds a serialized BaseItemDto. Without it, itemKind stays null and addViewRows
        // adds nothing.
        if (v.containsKey("folder")) {
            folderItem = (BaseItemDto) sd2.d.a(BaseItemDto.Companion.serializer(), v.getString("folder"));
            if (folderItem != null) {
                // Only movies, TV shows and music set itemKind. Every other case turns the views
                // row off.
                if (folderItem.getCollectionType() != null) {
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

        // If this runs before H, rowsFragment is still null, so onRowsLoaded only builds the
        // adapter and H passes it to the rows fragment.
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
        RowsPresenter presenters = new RowsPresenter(null);
        rowsAdapter = new RowsAdapter(presenters);

        // Poster options shared by every row except the thumb row.
        posterOptions = new CardImageOptions(140, false);

        // Used only by the default branch. It maps GridButton items to a grid button presenter and
        // RowItem items to the shared poster options.
        a90 defaultSelector = new a90();
        defaultSelector.c(GridButton.class, new GridButtonPresenter(155, 140));
        defaultSelector.c(RowItem.class, posterOptions);

        for (Object o : rows) {
            // Every element must be a RowConfig, otherwise the cast throws ClassCastException.
            RowConfig config = (RowConfig) o;
            String rowTitle = config.headerText;

            RowHeader header = new RowHeader(rowTitle, 0);
            ItemsRow itemsRow;

            // Row types are matched by their ordinal
            switch (config.rowType.ordinal()) {
                // Ordinals without a case fall to the default branch. Reordering the RowType enum
                // changes which constructor each config reaches.
                case 1:
                    itemsRow = new ItemsRow(U(), config.nextUpQuery, true, posterOptions, rowsAdapter);
                    break;
                case 2:
                    itemsRow = new ItemsRow(U(), posterOptions, rowsAdapter, 0);
                    break;
                case 5:
                    itemsRow = new ItemsRow(U(), config.similarQuery, RowType.SimilarSeries, posterOptions, rowsAdapter);
                    break;
                case 6:
                    itemsRow = new ItemsRow(U(), config.similarQuery, RowType.SimilarMovies, posterOptions, rowsAdapter);
                    break;
                case 10:
                    // This row uses its own THUMB image options at 150, not the shared 140 poster
                    // options.
                    itemsRow = new ItemsRow(U(), config.thumbQuery, new CardImageOptions(true, ImageType.THUMB, 150, false), rowsAdapter);
                    break;
                case 13:
                    itemsRow = new ItemsRow(U(), config.liveTvChannelsQuery, posterOptions, rowsAdapter);
                    break;
                case 14:
                    itemsRow = new ItemsRow(U(), config.recommendedProgramsQuery, posterOptions, rowsAdapter);
                    break;
                case 15:
                    itemsRow = new ItemsRow(U(), config.recordingsQuery, config.chunkSize, posterOptions, rowsAdapter);
                    break;
                case 20:
                    itemsRow = new ItemsRow(U(), config.latestQuery, true, posterOptions, rowsAdapter);
                    break;
                case 21:
                    itemsRow = new ItemsRow(U(), posterOptions, rowsAdapter);
                    break;
                case 22:
                    itemsRow = new ItemsRow(U(), config.itemsQuery, config.chunkSize, config.preferParentThumb, posterOptions, rowsAdapter, config.rowType);
                    break;
                default:
                    itemsRow = new ItemsRow(U(), config.itemsQuery, config.chunkSize, config.preferParentThumb, defaultSelector, rowsAdapter, config.rowType);
                    break;
            }
            itemsRow.reloadTriggers = config.reloadTriggers;
            ep2 listRow = new ep2(header, itemsRow);

            // The row is added to the adapter and linked to its ep2 before load() starts.
            rowsAdapter.add(listRow);
            itemsRow.parentRow = listRow;
            itemsRow.load();
        }

        // Add the views row
        addViewRows(rowsAdapter);

        // Still null until H has run. H then passes the adapter itself.
        if (rowsFragment != null) {
            rowsFragment.d0(rowsAdapter);
        }
    }

    /**
     * Adds nothing unless hasViewsRow is true and G set itemKind from a movies, TV shows or music
     * folder.
     */
    public void addViewRows(RowsAdapter rowsAdapter) {
        if (hasViewsRow && itemKind != null) {
            rowsAdapter.items.size();

            String lbl_views = w(R.string.lbl_views);
            RowHeader header = new RowHeader(lbl_views, 0);
            GridButtonPresenter gridPresenter = new GridButtonPresenter(0);
            RowsCollection gridRowAdapter = new RowsCollection(gridPresenter);
            // The order of the add calls sets the on-screen order of the buttons in each case.
            switch (itemKind) {
                case MOVIE:
                    String lbl_suggested = w(R.string.lbl_suggested);
                    gridRowAdapter.add(new RowAction(lbl_suggested, 4));
                    addCommonRows(gridRowAdapter);
                    String random = w(R.string.random);
                    gridRowAdapter.add(new RowAction(random, 2));
                    break;
                case SERIES:
                    addCommonRows(gridRowAdapter);
                    String random2 = w(R.string.random);
                    gridRowAdapter.add(new RowAction(random2, 2));
                    break;
                case MUSIC_ALBUM:
                    String lbl_albums = w(R.string.lbl_albums);
                    gridRowAdapter.add(new RowAction(lbl_albums, 7));
                    String lbl_album_artists = w(R.string.lbl_album_artists);
                    gridRowAdapter.add(new RowAction(lbl_album_artists, 12));
                    String lbl_artists = w(R.string.lbl_artists);
                    gridRowAdapter.add(new RowAction(lbl_artists, 8));
                    String lbl_genres = w(R.string.lbl_genres);
                    gridRowAdapter.add(new RowAction(lbl_genres, 1));
                    String random3 = w(R.string.random);
                    gridRowAdapter.add(new RowAction(random3, 2));
                    String lbl_shuffle_all = w(R.string.lbl_shuffle_all);
                    gridRowAdapter.add(new RowAction(lbl_shuffle_all, 13));
                    break;
                default:
                    addCommonRows(gridRowAdapter);
                    break;
            }

            rowsAdapter.add(new ep2(header, gridRowAdapter));
        }
    }

    /**
     * Appends All items, By letter and Genres, in that order.
     */
    public final void addCommonRows(RowsCollection gridRowAdapter) {
        String lbl_all_items = w(R.string.lbl_all_items);
        gridRowAdapter.add(new RowAction(lbl_all_items, 6));
        String lbl_by_letter = w(R.string.lbl_by_letter);
        gridRowAdapter.add(new RowAction(lbl_by_letter, 0));
        String lbl_genres = w(R.string.lbl_genres);
        gridRowAdapter.add(new RowAction(lbl_genres, 1));
    }

    @Override
    public final View H(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enhanced_detail_browse, container, false);

        // Bind the required views, remembering the id of the first one that is missing
        int missingId = R.id.clock;
        if ((ClockUserView) ym4.f(view, R.id.clock) != null) {
            missingId = R.id.infoRow;
            LinearLayout infoRowView = (LinearLayout) ym4.f(view, R.id.infoRow);
            if (infoRowView != null) {
                missingId = R.id.npBug;
                if ((NowPlayingView) ym4.f(view, R.id.npBug) != null) {
                    missingId = R.id.rowsFragment;
                    if ((FrameLayout) ym4.f(view, R.id.rowsFragment) != null) {
                        missingId = R.id.summary;
                        TextView summaryView = (TextView) ym4.f(view, R.id.summary);
                        if (summaryView != null) {
                            missingId = R.id.title;
                            TextView titleView = (TextView) ym4.f(view, R.id.title);
                            if (titleView != null) {
                                RelativeLayout rootView = (RelativeLayout) view;

                                this.titleView = titleView;
                                this.infoRow = infoRowView;
                                this.summaryView = summaryView;

                                // Create the rows fragment unless one is already attached
                                if (q().D(R.id.rowsFragment) == null) {
                                    rowsFragment = new lp();
                                    tm1 transaction = q();
                                    transaction.getClass();
                                    zq fragmentTransaction = new zq(transaction);
                                    fragmentTransaction.m(R.id.rowsFragment, rowsFragment, null);
                                    fragmentTransaction.g();
                                } else {
                                    // Reuses the attached fragment, so a recreated view does not
                                    // add a second one.
                                    rowsFragment = (pi4) q().D(R.id.rowsFragment);
                                }

                                // rowsAdapter is never null here, because G has already built it.
                                rowsFragment.d0(rowsAdapter);

                                return rootView;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null, and missingId names that view.
        Failures.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }

    @Override
    public final void J() {
        super.J();
        // Emptied here so that the next P call does not register its listeners twice.
        rowSelectedListeners.listeners.clear();
        rowLongPressListeners.listeners.clear();
    }

    @Override
    public final void L() {
        super.L();

        PlaybackControllerContainer playbackControllerContainer = (PlaybackControllerContainer) gr.D(PlaybackControllerContainer.class);

        // Drop the current item from its row when the container marked it for removal
        if (currentRow != null && currentItem != null && currentItem.getItemId() != null) {
            if (currentItem.getItemId().equals(playbackControllerContainer.removedItemId)) {
                ItemsRow itemsRow = (ItemsRow) currentRow.b;
                itemsRow.remove(currentItem);
                // Cleared so the same item is removed only once.
                playbackControllerContainer.removedItemId = null;
            }
        }

        // The first call only clears the flag. Later calls refresh the selected row now, then post
        // a mode-6 DelayedRunnable after 1500 ms.
        if (!isFirstLoad) {
            if (rowsAdapter != null) {
                refreshCurrentRow();
                new Handler().postDelayed(new DelayedRunnable(this, (byte) 6), 1500L);
            }
        } else {
            isFirstLoad = false;
        }
    }

    @Override
    public void P(View view, Bundle savedInstanceState) {
        // Add our listeners
        rowsFragment.j0(rowSelectedListeners);
        ItemSelectedListener selectedListener = new ItemSelectedListener(this, (byte) 0);
        rowSelectedListeners.listeners.add(selectedListener);

        if (hasViewsRow) {
            // Added whenever hasViewsRow is true, even when no views row exists because itemKind
            // is null.
            ItemSelectedListener viewsSelectedListener = new ItemSelectedListener(this, (byte) 1);
            rowSelectedListeners.listeners.add(viewsSelectedListener);
        }

        rowsFragment.k0(rowLongPressListeners);
        ClickListenerList longPressListener = new ClickListenerList(this, (byte) 2);
        rowLongPressListeners.listeners.add(longPressListener);

        LifecycleCollectors.collect(f0, (UserRepository) userRepository.getValue(), new FragmentCallback(this, (byte) 1));
    }

    public final void refreshCurrentRow() {
        // Does nothing until both a row and an item have been recorded as current.
        if (currentRow != null && currentItem != null) {
            ItemsRow itemsRow = (ItemsRow) currentRow.b;
            RowItemRefresher.refresh(itemsRow, (ItemsService) itemsService.getValue(), this, currentItem, new RefreshCallback((byte) 20));
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-up events reach the key handler. Other actions return false, so they are not
        // consumed.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) return false;

        return ((KeyHandler) keyHandler.getValue()).handleKey(keyCode, currentItem, T());
    }
}
