/*
 * Builds a focusable popup window for series recording options and fills it from an item and its
 * series timer. The constructor inflates the layout, builds nine padding labels, and wires both
 * padding spinners and the OK and cancel buttons to listener classes told apart by byte codes.
 * bind must run before the popup is used with timer data, because it sets timerId, timerInfo and
 * listener. bind also writes the title and timeline, selects the padding entries, grows the popup
 * and checks the series option boxes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.daldano.androidtv.R;
import org.daldano.sdk.model.api.BaseItemDto;
import org.daldano.sdk.model.api.SeriesTimerInfoDto;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

public final class RecordSeriesPopup {
   /**
    * bind sets this to true; nothing in this class sets it back to false.
    */
   public boolean populated;
   /**
    * bind sets this from the bound item's id.
    */
   public UUID timerId;
   public SeriesTimerInfoDto timerInfo;
   public final FragmentActivity context;
   public final Lazy<RecordingRepository> recordingRepository;
   public final LifecycleOwner lifecycleOwner;
   public final View anchor;
   public final int offsetX;
   public final int offsetY;
   public final TextView titleView;
   public final Spinner prePaddingSpinner;
   public final Spinner postPaddingSpinner;
   public final CheckBox onlyNewCheckBox;
   public final CheckBox anyChannelCheckBox;
   public final CheckBox anyTimeCheckBox;
   public final View seriesOptions;
   public final LinearLayout timeline;
   /**
    * This stays null until bind assigns it.
    */
   public RecordPopupCallback listener;
   public final Button okButton;
   /**
    * These are padding options in seconds, in ascending order, lined up by index with the nine
    * labels built in the constructor: 0, then 1, 5, 15, 30, 60 and 90 minutes, then 2 and 3 hours.
    * bind's search relies on the ascending order.
    */
   public final ArrayList<Integer> paddingValues = new ArrayList<>(Arrays.asList(0, 60, 300, 900, 1800, 3600, 5400, 7200, 10800));
   public final PopupWindow popup;

   public RecordSeriesPopup(final FragmentActivity context, final LifecycleOwner lifecycleOwner, final View anchor, final int offsetX, final int offsetY, final int width) {
      this.recordingRepository = KoinJavaComponent.inject(RecordingRepository.class);
      this.context = context;
      this.lifecycleOwner = lifecycleOwner;
      this.anchor = anchor;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      // The labels follow the order of paddingValues, so a spinner position indexes both lists
      // alike.
      String[] paddingLabels = new String[]{
         context.getString(R.string.lbl_on_schedule),
         context.getResources().getQuantityString(R.plurals.minutes, 1, 1),
         context.getResources().getQuantityString(R.plurals.minutes, 5, 5),
         context.getResources().getQuantityString(R.plurals.minutes, 15, 15),
         context.getResources().getQuantityString(R.plurals.minutes, 30, 30),
         context.getResources().getQuantityString(R.plurals.minutes, 60, 60),
         context.getResources().getQuantityString(R.plurals.minutes, 90, 90),
         context.getResources().getQuantityString(R.plurals.hours, 2, 2),
         context.getResources().getQuantityString(R.plurals.hours, 3, 3)
      };
      final ArrayList<String> paddingLabelList = new ArrayList<>(Arrays.asList(paddingLabels));
      final View popupView = LayoutInflater.from(context).inflate(R.layout.new_program_record_popup, null);
      // The popup starts 330 dp tall; bind later raises it to 420 dp.
      int height = UiUtils.dpToPx(context, 330);
      this.popup = new PopupWindow(popupView, width, height);
      this.popup.setFocusable(true);
      this.popup.setOutsideTouchable(true);
      // Color 0 is fully transparent, so only the inflated layout shows.
      this.popup.setBackgroundDrawable(new ColorDrawable(0));
      this.titleView = popupView.findViewById(R.id.title);
      this.prePaddingSpinner = popupView.findViewById(R.id.prePadding);
      // Each spinner gets its own adapter, but both adapters share the same label list.
      ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, paddingLabelList);
      this.prePaddingSpinner.setAdapter(adapter);
      // The two padding listeners differ only in their byte code: 0 here and 1 for the post
      // spinner.
      this.prePaddingSpinner.setOnItemSelectedListener(new PaddingSelectionListener(this, (byte) 0));
      this.postPaddingSpinner = popupView.findViewById(R.id.postPadding);
      ArrayAdapter<String> postAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, paddingLabelList);
      this.postPaddingSpinner.setAdapter(postAdapter);
      this.postPaddingSpinner.setOnItemSelectedListener(new PaddingSelectionListener(this, (byte) 1));
      this.onlyNewCheckBox = popupView.findViewById(R.id.onlyNew);
      this.anyChannelCheckBox = popupView.findViewById(R.id.anyChannel);
      this.anyTimeCheckBox = popupView.findViewById(R.id.anyTime);
      this.seriesOptions = popupView.findViewById(R.id.seriesOptions);
      this.okButton = popupView.findViewById(R.id.okButton);
      // OK and cancel share the PopupButtonListener class, told apart by codes 0 and 1.
      this.okButton.setOnClickListener(new PopupButtonListener(this, (byte) 0));
      Button cancelButton = popupView.findViewById(R.id.cancelButton);
      cancelButton.setOnClickListener(new PopupButtonListener(this, (byte) 1));
      this.timeline = popupView.findViewById(R.id.timeline);
   }

   /**
    * Copies the item and timer into the popup's views. The timeline is rebuilt from scratch on
    * each call, and each padding spinner is set to the largest option that does not exceed the
    * timer's value.
    */
   public final void bind(Context context, BaseItemDto dto, SeriesTimerInfoDto timerInfo, RecordPopupCallback callback) {
      this.timerId = dto.getId();
      this.timerInfo = timerInfo;
      this.populated = true;
      this.listener = callback;
      this.titleView.setText(dto.getName());
      LinearLayout timelineContainer = this.timeline;
      // Clearing first keeps a second bind from stacking labels left over from an earlier item.
      timelineContainer.removeAllViews();
      LocalDateTime startDate = dto.getStartDate();
      // Without a start date the timeline stays empty, but the rest of the popup is still filled.
      if (startDate != null) {
         Context popupContext = this.context;
         TextView onLabel = new TextView(popupContext);
         onLabel.setText(popupContext.getString(R.string.lbl_on));
         timelineContainer.addView(onLabel);
         TextView channelName = new TextView(popupContext);
         channelName.setText(dto.getChannelName());
         channelName.setTypeface(null, Typeface.BOLD);
         channelName.setTextColor(popupContext.getResources().getColor(android.R.color.holo_blue_light));
         timelineContainer.addView(channelName);
         TextView dateLabel = new TextView(popupContext);
         // The start date is read as UTC to get epoch milliseconds, then measured against the
         // current time for a relative span; a minimum resolution of 0 allows the finest unit.
         long epochMilli = startDate.toInstant(ZoneOffset.UTC).toEpochMilli();
         long nowMillis = Instant.now().toEpochMilli();
         CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(epochMilli, nowMillis, 0L);
         String formattedTime = TimeUtils.getTimeFormatter(popupContext).format(startDate);
         // This uses the context passed to bind, while the labels above use the popup's activity.
         String formattedDate = DateLabels.friendlyDate(context, startDate, false);
         StringBuilder builder = new StringBuilder();
         builder.append(formattedDate);
         builder.append(" @ ");
         builder.append(formattedTime);
         builder.append(" (");
         builder.append(relativeTime);
         builder.append(")");
         // The text takes the form: friendly date @ time (relative span).
         dateLabel.setText(builder.toString());
         timelineContainer.addView(dateLabel);
      }

      // Select the largest padding option that does not exceed the timer's padding
      int prePadding = timerInfo.getPrePaddingSeconds();
      // The last option is the default, used when no option exceeds the padding; 20000 seconds,
      // for example, selects index 8 (3 hours). Otherwise the search breaks at the first larger
      // value and steps back one: 600 seconds passes 0, 60 and 300, breaks at 900 (index 3) and
      // selects index 2, which is 5 minutes.
      int preSelection = this.paddingValues.size() - 1;

      int index = 0;
      while (index < this.paddingValues.size()) {
         int value = this.paddingValues.get(index).intValue();
         if (value > prePadding) {
            preSelection = index - 1;
            break;
         }
         index++;
      }

      this.prePaddingSpinner.setSelection(preSelection);
      // Post padding uses the same search; 0 seconds breaks at 60 (index 1) and selects index 0,
      // on schedule.
      int postPadding = timerInfo.getPostPaddingSeconds();
      int postSelection = this.paddingValues.size() - 1;

      index = 0;
      while (index < this.paddingValues.size()) {
         int value = this.paddingValues.get(index).intValue();
         if (value > postPadding) {
            postSelection = index - 1;
            break;
         }
         index++;
      }

      this.postPaddingSpinner.setSelection(postSelection);
      // The popup grows to 420 dp to fit the series options made visible on the next line.
      this.popup.setHeight(UiUtils.dpToPx(context, 420));
      this.seriesOptions.setVisibility(View.VISIBLE);
      // All three checkboxes mirror the timer's flags, so a rebind overwrites any state from an
      // earlier timer.
      this.anyChannelCheckBox.setChecked(timerInfo.getRecordAnyChannel());
      this.onlyNewCheckBox.setChecked(timerInfo.getRecordNewOnly());
      this.anyTimeCheckBox.setChecked(timerInfo.getRecordAnyTime());
   }
}
