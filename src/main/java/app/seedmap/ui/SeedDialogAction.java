/*
 * Runs one of two actions for a saved Seed record. Mode 0 loads the record into the main screen:
 * it copies the bedrock flag and version onto the activity, refreshes the labels that depend on
 * them and submits the seed by the same call the seed field's editor action uses. Any other mode
 * opens a dialog to edit the record's name, seed number and thumbnail. The dialog's click, layout
 * and save actions share the picked Ref.IntRef and the frames list, so the selection is read at
 * the moment Save is pressed.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ParcelJsonHelper;
import app.color.ColorMode;
import app.ui.IconTextButton;
import app.ui.ThemeHelper;
import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

public final class SeedDialogAction implements Function0 {
    public final int mode;
    public final MainActivity activity;
    public final Seed request;

    public SeedDialogAction(
            MainActivity activity,
            Seed request,
            int mode) {
        this.mode = mode;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                Seed request = this.request;
                // bedrock is assigned before findVersion, which is passed activity.bedrock, so the
                // lookup uses the record's flag rather than the previous one.
                activity.bedrock = request.bedrock;
                activity.startVersion = VersionCatalog.findVersion(request.version, activity.bedrock);
                // bannerLoader may be null, in which case this step is skipped and the labels are
                // still refreshed.
                VersionApplyAction sink = activity.bannerLoader;
                if (sink != null) {
                    sink.invoke();
                }
                activity.updateVersionLabel();
                activity.updateFavStar();
                TextView seedInput = activity.seedInput;
                // seedInput must already exist. If it does not, the Kotlin uninitialized-property
                // exception is thrown after bedrock and startVersion have already changed.
                if (seedInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seedInput");
                    throw null;
                }
                // The seed goes into the text field first, and then submitSeed is called.
                seedInput.setText(String.valueOf(request.seed));
                activity.submitSeed();
                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity = this.activity;
                Seed request = this.request;
                // allSlots holds the thumbnail drawable ids. Each id becomes one selectable frame,
                // and that frame's index is the value stored in picked.
                final int[] thumbs = activity.allSlots;
                // The Dialog is created before its content so that the close button's action and
                // the save action can both hold it.
                final Dialog dlg = new Dialog(activity);
                LinearLayout root = ParcelJsonHelper.createVerticalLayout(activity, LinearLayout.VERTICAL);
                root.setBackground(ThemeHelper.createHeaderDrawable(activity));
                root.setPadding(ParcelJsonHelper.dpToPxInt(activity, 20), ParcelJsonHelper.dpToPxInt(activity, 20),
                        ParcelJsonHelper.dpToPxInt(activity, 20), ParcelJsonHelper.dpToPxInt(activity, 18));

                FrameLayout title = new FrameLayout(activity);
                // The heading colour follows ColorMode.isDark: 0xFFFFFFFF in dark mode and
                // 0xFF3F3F3F otherwise.
                TextView heading = ParcelJsonHelper.createTextView(activity, activity.getFormattedString(R.string.title_seed),
                        18, (ColorMode.isDark ? 0xFFFFFFFF : 0xFF3F3F3F), 700);
                heading.setGravity(Gravity.CENTER);
                // The heading fills the whole title width and centres its text, and the close
                // button is overlaid at the end, so the heading stays centred whether or not the
                // button is there.
                title.addView(heading, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                View close = activity.createFabButton(new DismissDialogAction(dlg, 0));
                title.addView(close, new FrameLayout.LayoutParams(ParcelJsonHelper.dpToPxInt(activity, 34), ParcelJsonHelper.dpToPxInt(activity, 34), Gravity.END | Gravity.CENTER_VERTICAL));
                root.addView(title, ParcelJsonHelper.newMarginLayoutParams(activity, -1, -2, 0, 0, 0, 0, 0f));

                EditText nameInput = activity.createTextField(activity.getFormattedString(R.string.hint_name));
                MainActivity.setTintedLeadingIcon(activity, nameInput, R.drawable.ic_action_marker);
                nameInput.setText(request.name);
                // Puts the caret after the prefilled name, e.g. a 7-character name leaves it at
                // index 7.
                nameInput.setSelection(nameInput.getText().length());
                // New input is capped at 40 characters. The stored name was set before the filter
                // was installed, so a longer name still shows in full until it is edited.
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                nameInput.setLayoutParams(ParcelJsonHelper.newMarginLayoutParams(activity, -1, -2, 16, 0, 0, 0, 0f));
                root.addView(nameInput);

                EditText seedInput = activity.createTextField(activity.getFormattedString(R.string.hint_seed_number));
                MainActivity.setTintedLeadingIcon(activity, seedInput, R.drawable.ic_action_seed);
                seedInput.setText(String.valueOf(request.seed));
                // 21 characters leaves room for any signed 64-bit value, the longest of which,
                // -9223372036854775808, has 20. NUMBER_FLAG_SIGNED lets the keyboard offer a
                // leading minus sign.
                seedInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                seedInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                seedInput.setLayoutParams(ParcelJsonHelper.newMarginLayoutParams(activity, -1, -2, 10, 0, 0, 0, 0f));
                root.addView(seedInput);

                String thumbLabelText = activity.getFormattedString(R.string.dialog_thumbnail)
                        .toUpperCase(Locale.ROOT);
                TextView thumbLabel = ParcelJsonHelper.createTextView(activity, thumbLabelText, 11, (ColorMode.isDark ? 0xFFA8A8A8 : 0xFF5F5F5F), 700);
                thumbLabel.setLetterSpacing(0.12f);
                LinearLayout.LayoutParams thumbLabelLp = ParcelJsonHelper.newMarginLayoutParams(activity, -1, -2, 16, 0, 0, 0, 0f);
                thumbLabelLp.gravity = Gravity.START;
                root.addView(thumbLabel, thumbLabelLp);

                Ref.IntRef picked = new Ref.IntRef();
                // picked.element starts from the seed's stored thumbnail index, combined with the last
                // slot index, thumbs.length - 1.
                picked.element = RangesKt.coerceAtMost(activity.getDatabase().getCover(request), thumbs.length - 1);
                ViewGroup thumbRow = ParcelJsonHelper.createHorizontalLayout(activity, Gravity.CENTER_VERTICAL);
                final ArrayList frames = new ArrayList<>();
                int idx = 0;
                for (int drawable : thumbs) {
                    // slot is both the index in allSlots and the frame's position in frames,
                    // because both grow in step. UpdateSelectionAction gets this index to store in
                    // picked.
                    int slot = idx++;
                    FrameLayout frame = new FrameLayout(activity);
                    frame.setPadding(ParcelJsonHelper.dpToPxInt(activity, 3), ParcelJsonHelper.dpToPxInt(activity, 3), ParcelJsonHelper.dpToPxInt(activity, 3), ParcelJsonHelper.dpToPxInt(activity, 3));
                    frame.setClickable(true);
                    ImageView thumb = new ImageView(activity);
                    thumb.setImageResource(drawable);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumb.setClipToOutline(true);
                    thumb.setOutlineProvider(new RoundOutlineProvider(activity));
                    frame.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    ParcelJsonHelper.setClickAction(frame, new UpdateSelectionAction(picked, slot, frames, activity));
                    frames.add(frame);
                    thumbRow.addView(frame, ParcelJsonHelper.newMarginLayoutParams(activity,
                            ParcelJsonHelper.dpToPxInt(activity, 104), ParcelJsonHelper.dpToPxInt(activity, 64), 0, 0, 0, 6, 0f));
                }
                // Called once after every frame exists, so the initial value of picked is shown
                // before any click happens. It uses the same frames and picked objects that the
                // click actions share.
                MainActivity.updateSelectionBackground(frames, picked, activity);
                HorizontalScrollView thumbScroll = new HorizontalScrollView(activity);
                thumbScroll.setHorizontalScrollBarEnabled(false);
                thumbScroll.addView(thumbRow);
                root.addView(thumbScroll, ParcelJsonHelper.newMarginLayoutParams(activity, -1, -2, 8, 0, 0, 0, 0f));
                // post defers LayoutRunnable to a later turn of the UI thread's queue, after this
                // method has built and shown the dialog.
                thumbScroll.post(new LayoutRunnable(frames, picked, thumbScroll, activity));

                View save = new IconTextButton(activity, activity.getFormattedString(R.string.btn_save),
                        null, 46, 15.0f);
                save.setLayoutParams(ParcelJsonHelper.newMarginLayoutParams(activity, -1, -2, 16, 0, 0, 0, 0f));
                // SaveEntryAction gets the two fields, the record, picked and dlg rather than
                // their current values, so it reads the text and selection as they are when Save
                // is clicked.
                ParcelJsonHelper.setClickAction(save, new SaveEntryAction(nameInput, seedInput, request, activity, picked, dlg));
                root.addView(save);

                FrameLayout content = new FrameLayout(activity);
                content.setPadding(ParcelJsonHelper.dpToPxInt(activity, 18), 0, ParcelJsonHelper.dpToPxInt(activity, 18), 0);
                content.addView(root);
                dlg.setContentView(content);
                Window window = dlg.getWindow();
                if (window != null) {
                    // A transparent window background removes the default dialog background, so
                    // only root's own background drawable shows.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                Window window2 = dlg.getWindow();
                if (window2 != null) {
                    // Called after setContentView, this makes the window as wide as its parent
                    // while the height follows the content.
                    window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                dlg.show();
                return Unit.INSTANCE;
            }
        }
    }
}
