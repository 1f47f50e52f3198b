/*
 * Shows one message of a paged list and wires its actions: author tap, favorite star, copy,
 * WhatsApp and generic share, Facebook share, rating and report. The message arrives as a parcel
 * in the arguments set by newInstance and read in onCreate. onViewCreated builds the view, opening
 * the local database and closing it before it returns. Copy and share taps may first pass through
 * a link dialog whose listener classes call back into this fragment's prefs, listener and
 * handleShareAction. Each copy, WhatsApp or share action then logs a record to Parse through
 * sendShardMessage.
 */
package com.dalvevio.LoveSMS.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.Utlise.RatingDialog;
import com.dalvevio.LoveSMS.Utlise.ReportDialog;
import com.dalvevio.LoveSMS.Utlise.SnackbarHelper;
import com.dalvevio.LoveSMS.AppConstants;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public final class MessageFragment extends Fragment implements View.OnClickListener {
    /**
     * The message shown; the star toggle and RatingSubmitListener change its favorite, usersRate
     * and stars fields in place.
     */
    PostListNews news;
    /**
     * Host activity, cast in onAttach; stays null when the fragment is attached to a context that
     * is not an Activity.
     */
    MessageActions listener;
    private EditText messageText;
    private int messageCount;
    private int position;
    private int categoryId;
    private ImageButton imImportant;
    /**
     * Default shared preferences, set in onViewCreated; the dialog listeners read it through this
     * field, so they rely on the view having been created.
     */
    SharedPreferences prefs;

    /**
     * Packs the values under the keys onCreate reads back; arguments are restored when the
     * fragment is re-created, so the state lives there.
     */
    public static Fragment newInstance(PostListNews news, int position, int catId, int count) {
        MessageFragment f = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("catId", catId);
        args.putInt("count", count);
        args.putParcelable("postListNews", news);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = getArguments().getParcelable("postListNews");
        messageCount = getArguments().getInt("count");
        position = getArguments().getInt("position");
        categoryId = getArguments().getInt("catId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msage_veiw, container, false);
        // Tags the view with position minus one as a string, e.g. position 3 gives the tag "2".
        view.setTag("" + (position - 1));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        TextView authorView = (TextView) view.findViewById(R.id.authere);
        // "U" marks a message without a known author
        if (news.author == null || "U".equals(news.author)) {
            authorView.setText("Unknown User");
            authorView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        } else {
            authorView.setText(news.author);
            // Only a known author gets a click listener, so the authere case in onClick always
            // receives a real name.
            authorView.setOnClickListener(this);
        }

        messageText = (EditText) view.findViewById(R.id.MsageVeiw);
        // Strips the stored font-color markup so the plain text is what gets shown, edited, copied
        // and shared.
        messageText.setText(news.message.replace("<font color=#0000EE>", "")
                .replace("</font>", ""));
        ParseUser user = ParseUser.getCurrentUser();
        // A missing Parse user counts as a non-admin.
        boolean isAdmin = false;
        if (user != null) {
            isAdmin = user.getBoolean("Admin");
        }
        // Outside the rating center, or for an admin, the action row is wired; otherwise it is
        // hidden and imImportant is never assigned, since its button cannot be tapped.
        if (categoryId != AppConstants.modeRatingCenter || isAdmin) {
            ((TextView) view.findViewById(R.id.textPosCun)).setText(messageCount + "/"
                    + position);
            // The Facebook button gets a listener only on API 15 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ImageButton buttonShareFb = (ImageButton) view.findViewById(R.id.fb_share_button);
                buttonShareFb.setOnClickListener(this);
            }
            imImportant = (ImageButton) view.findViewById(R.id.imageImportant);
            imImportant.setOnClickListener(this);
            ImageButton imageShare = (ImageButton) view.findViewById(R.id.imageShare);
            imageShare.setOnClickListener(this);
            ImageButton imageWhatsapp = (ImageButton) view.findViewById(R.id.whatsapp);
            imageWhatsapp.setOnClickListener(this);
            ImageButton imageCopy = (ImageButton) view.findViewById(R.id.textcopy);
            imageCopy.setOnClickListener(this);
            if (news.favorite == 1) {
                imImportant.setImageResource(R.drawable.ic_star_black_24dp);
            }
        } else {
            view.findViewById(R.id.tableRow1).setVisibility(View.GONE);
        }
        LinearLayout ratingLayout = (LinearLayout) view.findViewById(R.id.rateinLayou);
        ratingLayout.setOnClickListener(this);
        ImageButton imageButtonReport = (ImageButton) view.findViewById(R.id.reporting);
        imageButtonReport.setOnClickListener(this);
        // A message already found in the local table, or any admin, shows its rating; non-admins
        // then lose the tap that opens the rating dialog.
        if (SmsDbUtils.isObjectExist(DatabaseManager.getInstance().getDatabase(), news.objectId, true) || isAdmin) {
            showRating(view);
            if (!isAdmin)
                ratingLayout.setOnClickListener(null);
        } else if (categoryId == AppConstants.modeRatingCenter) {
            ((TextView) view.findViewById(R.id.rates)).setText(R.string.rate_to_accept);
        }
        // Pairs with the getDatabase call above and is reached on every branch.
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Reveals the rating bar and rater count and fills them from news; runs at view setup and
     * again from RatingSubmitListener after each submitted rating.
     */
    void showRating(View view) {
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
        ratingBar.setVisibility(View.VISIBLE);
        TextView ratingText = (TextView) view.findViewById(R.id.rates);
        ratingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView ratedUsers = (TextView) view.findViewById(R.id.ratedusers);
        ratedUsers.setVisibility(View.VISIBLE);
        // With no raters the average defaults to five stars; otherwise it is stars divided by
        // raters, e.g. 14 over 4 gives 3.5, shown as "3.5".
        float avg = 5;
        if (news.usersRate != 0)
            avg = (float) news.stars / (float) news.usersRate;
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
        ratingText.setText(String.format(Locale.ENGLISH, "%.1f", avg));
        ratedUsers.setText(Integer.toString(news.usersRate));

        //set rate
        LayerDrawable fillRating = (LayerDrawable) ratingBar.getProgressDrawable();
        // Tints layer index 2 of the bar's progress drawable yellow; the cast above requires that
        // drawable to be a LayerDrawable.
        fillRating.getDrawable(2).setColorFilter(Color.YELLOW,
                PorterDuff.Mode.SRC_ATOP);

        ratingBar.setRating(avg);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rateinLayou:
                // The clicked rating layout is passed to the submit listener, so showRating later
                // searches for the rating views inside that layout, not the whole fragment view.
                RatingDialog dialog = RatingDialog
                        .newInstance(news.objectId,
                                news.message, news.categoryId, news.author);
                dialog.show(getFragmentManager(), "ratingDialog");
                dialog.ratingListener = new RatingSubmitListener(this, v);
                break;
            case R.id.reporting:
                ReportDialog.newInstance(news.objectId).show(getFragmentManager(), "ratingDialog");
                break;
            case R.id.whatsapp:
            case R.id.textcopy:
            case R.id.imageShare:
                // The link dialog appears only when all three hold: not premium (freepremuime
                // defaults to true), the dialog not turned off (Link_dailog defaults to true) and
                // pref_linke_removed not "2" (defaults to "1"); otherwise the action runs at once.
                if (!prefs.getBoolean("freepremuime", true) && prefs.getBoolean("Link_dailog", true) && Integer.parseInt(prefs.getString("pref_linke_removed", "1")) != 2) {
                    // The negative button runs the action and is labelled copy for the copy button
                    // and share otherwise; the positive button asks the host to remove the link;
                    // the checkbox item toggles Link_dailog.
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.dailog_disable_link_title).setIcon(R.mipmap.ic_launcher)
                            .setNegativeButton(v.getId() == R.id.textcopy ? R.string.copey : R.string.share, new ShareDialogListener(this, v))
                            .setPositiveButton(R.string.removelinke, new RemoveLinkListener(this))
                            .setMultiChoiceItems(R.array.nofication_dailog, null, new LinkDialogListener(this))
                            .create().show();
                } else {
                    handleShareAction(v, prefs);
                }
                break;
            case R.id.imageImportant:
                // Flips favorite in memory, in the local database and on the icon, then confirms
                // with a snackbar; the database is closed after either branch.
                if (news.favorite == 1) {
                    news.favorite = 0;
                    SmsDbUtils.setFavorite(DatabaseManager.getInstance().getDatabase(), news.objectId, 0);
                    imImportant.setImageResource(R.drawable.ic_star_border_black_24dp);
                    SnackbarHelper.showSnackbar(R.string.removeFromImportant, getActivity(), Snackbar.LENGTH_SHORT, getActivity().findViewById(R.id.drawer_layout));
                } else {
                    news.favorite = 1;
                    SmsDbUtils.setFavorite(DatabaseManager.getInstance().getDatabase(), news.objectId, 1);
                    imImportant.setImageResource(R.drawable.ic_star_black_24dp);
                    SnackbarHelper.showSnackbar(R.string.addToImportant, getActivity(), Snackbar.LENGTH_SHORT, getActivity().findViewById(R.id.drawer_layout));
                }
                DatabaseManager.getInstance().closeDatabase();
                break;
            case R.id.fb_share_button:
                // Sends the current text of the EditText, including any user edits, with the
                // message's objectId.
                listener.onShareToFacebook(messageText.getText().toString(), news.objectId);
                break;
            case R.id.authere:
                listener.onAuthorClicked(news.author);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the copy, WhatsApp or share action for the clicked button using buildShareText, then
     * logs it; called directly from onClick or from ShareDialogListener.
     */
    void handleShareAction(View v, SharedPreferences prefs) {
        switch (v.getId()) {
            case R.id.textcopy:
                // Before API 11 only the android.text clipboard exists; from API 11 on a labelled
                // plain-text ClipData is set instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    @SuppressWarnings("deprecation") ClipboardManager clipboard = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(buildShareText(prefs));
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData
                            .newPlainText("text label", buildShareText(prefs));
                    clipboard.setPrimaryClip(clip);
                }
                SnackbarHelper.showSnackbar(R.string.textcopy, getActivity(), Snackbar.LENGTH_SHORT, getActivity().findViewById(R.id.drawer_layout));
                sendShardMessage(news.objectId);
                break;
            case R.id.whatsapp:
                startShareIntent(true, prefs);
                // Logged even when WhatsApp is missing, since startShareIntent reports that case
                // with its own snackbar.
                sendShardMessage(news.objectId);
                break;
            case R.id.imageShare:
                startShareIntent(false, prefs);
                sendShardMessage(news.objectId);
                break;
            default:
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast throws ClassCastException if the host activity does not implement
            // MessageActions.
            listener = (MessageActions) context;
        }
    }

    /**
     * Sends the built text as a plain-text ACTION_SEND without a chooser. For WhatsApp it first
     * looks up the package; a missing package raises NameNotFoundException, which shows a snackbar
     * instead of starting an activity.
     */
    private void startShareIntent(boolean whatsapp, SharedPreferences
            preferences) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(preferences));
        sendIntent.setType("text/plain");
        if (whatsapp) {
            try {
                getActivity().getPackageManager()
                        .getPackageInfo("com.whatsapp",
                                PackageManager.GET_META_DATA);
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
            } catch (PackageManager.NameNotFoundException e) {
                SnackbarHelper.showSnackbar(R.string.whatsapp_not_found, getActivity(), Snackbar.LENGTH_LONG, getView());
            }
        } else {
            startActivity(sendIntent);
        }
    }

    /**
     * Appends two newlines, the postlink string and the objectId only for non-premium users, and
     * then only if the ad controller is not destroyed or the removal value is not 2. Premium
     * users, or a destroyed controller with value 2, get the bare text; the removal check reads
     * the prefs field, not the parameter.
     */
    private String buildShareText(SharedPreferences prefs) {
        String message = messageText.getText().toString();
        if (!prefs.getBoolean("freepremuime", true)) {
            if (!DatabaseManager.getInstance().getAdController().destroyed ||
                    Integer.parseInt(this.prefs.getString("pref_linke_removed", "1")) != 2) {
                message += ("\n\n" + getString(R.string.postlink) + news.objectId);
            }
        }
        return message;
    }

    /**
     * Records one share on Parse: a ShardMessages row pointing to the MSGES object by id, the
     * current user when logged in, and the installation id; saveEventually queues the save and
     * reports the outcome to SaveMessageCallback.
     */
    private void sendShardMessage(String msgObjectId) {
        ParseObject shardMessage = new ParseObject("ShardMessages");
        shardMessage.put("Message", ParseObject.createWithoutData("MSGES", msgObjectId));
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            shardMessage.put("User", user);
        }
        shardMessage.put("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
        shardMessage.saveEventually(new SaveMessageCallback(this));
    }
}
