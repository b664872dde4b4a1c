/*
 * Renders a one-to-one chat as a list, building each row from a Pojo_chitchat item and the shared
 * MainActivity state. getView inflates or recycles a row and decides whether the row's native ad
 * is shown, using a persisted countdown kept in TinyDB. It then picks the sender side from
 * getWho() and the content kind from getWhich(), and loads remote avatars, images and thumbnails
 * with Picasso. Tapping image, video or audio content hands a server URL to whatever app handles
 * ACTION_VIEW for that MIME type. The remaining helpers play audio, make local video thumbnails,
 * or show an image or video in a borderless dialog.
 */
package com.bellevio.randomchat.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.bellevio.randomchat.Activity.MainActivity;
import com.bellevio.randomchat.Pojo.Pojo_chitchat;
import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.Constant;
import com.bellevio.randomchat.Utils.Constant_method;
import com.bellevio.randomchat.Utils.TinyDB;
import com.bellevio.randomchat.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The list is read live from the caller's ArrayList, so the owner must call notifyDataSetChanged
 * after changing it for new rows to appear.
 */
public class ChitChatAdapter extends BaseAdapter {
    /**
     * Only AudioPlayPause sets this player; its stop branch relies on a start call having set it
     * first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Holds the item bound most recently and is overwritten on every getView call; the click
     * listeners do not use it and re-read data.get(position) when tapped.
     */
    Pojo_chitchat Values = null;
    /**
     * Stores the native-ad countdown under the key "NativeAdCounter", so the count outlives this
     * adapter instance.
     */
    TinyDB tinyDB;
    private final Context context;
    private final ArrayList<Pojo_chitchat> data;
    private final LayoutInflater layoutInflater;

    public ChitChatAdapter(Context context, ArrayList<Pojo_chitchat> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        tinyDB = new TinyDB(context);

    }

    /**
     * The row count is taken straight from the backing list, so an empty list gives zero rows.
     */
    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    /**
     * Every row reports id 0, so row ids cannot tell items apart.
     */
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Builds or rebinds one chat row; most views are reset on each call because a recycled row
     * still shows the previous item's state.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        View vi = convertView;
        // The ViewHolder pattern: child views are looked up once when a row is inflated, then
        // found again through the view's tag when the row is recycled.
        if (convertView == null) {

            // Inflating with a null parent means the root layout params from the XML are not
            // applied against the ListView.
            vi = layoutInflater.inflate(R.layout.list_design_chitchat, null);
            viewHolder = new ViewHolder();

            viewHolder.adView_native = vi.findViewById(R.id.adView_native);
            viewHolder.ll_chat_ad_main = vi.findViewById(R.id.ll_chat_ad_main);
            viewHolder.tv_frnd_msg = vi.findViewById(R.id.tv_frnd_msg);
            viewHolder.tv_my_msg = vi.findViewById(R.id.tv_my_msg);
            viewHolder.rl_frnd = vi.findViewById(R.id.rl_frnd);
            viewHolder.rl_my = vi.findViewById(R.id.rl_my);
            viewHolder.iv_my_img = vi.findViewById(R.id.iv_my_img);
            viewHolder.iv_frnd_img = vi.findViewById(R.id.iv_frnd_img);
            viewHolder.iv_my_vdo = vi.findViewById(R.id.iv_my_vdo);
            viewHolder.iv_frnd_vdo = vi.findViewById(R.id.iv_frnd_vdo);
            viewHolder.rl_my_video = vi.findViewById(R.id.rl_my_video);
            viewHolder.rl_frnd_video = vi.findViewById(R.id.rl_frnd_video);
            viewHolder.iv_my_ado = vi.findViewById(R.id.iv_my_ado);
            viewHolder.iv_frnd_ado = vi.findViewById(R.id.iv_frnd_ado);
            viewHolder.tv_my_time = vi.findViewById(R.id.tv_my_time);
            viewHolder.tv_fr_time = vi.findViewById(R.id.tv_fr_time);
            viewHolder.iv_my = vi.findViewById(R.id.my_img);
            viewHolder.iv_from = vi.findViewById(R.id.to_img);
            vi.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) vi.getTag();
        // This branch only runs if the list is empty when a row is bound; it puts placeholder text
        // in the friend bubble and tells MainActivity there is no data.
        if (data.size() <= 0) {
            viewHolder.tv_frnd_msg.setText("msg");
            MainActivity.NoData(false);
        } else {


            // The ad countdown is advanced once per getView call, not once per position. Tracing
            // from 0: an ad loads and the counter is set to 4, then the next calls step it 4→3,
            // 3→2, 2→1, 1→0 with the ad hidden, and the call after that loads again. So about one
            // bound row in five shows an ad, and which row that is depends on scrolling.
            if ((tinyDB.getInt("NativeAdCounter")) <= 0) {
                AdRequest.Builder builder_chat = new AdRequest.Builder();
                // for emulator
                builder_chat.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                viewHolder.adView_native.loadAd(builder_chat.build());

                // Resetting to 4 here is what fixes the spacing at four hidden-ad rows between
                // ads.
                tinyDB.putInt("NativeAdCounter", 4);
                viewHolder.adView_native.setVisibility(View.VISIBLE);
            } else {
                // Reads the stored value again before writing it back one lower, so the counter is
                // shared with every other adapter that uses the same TinyDB key.
                int NativeAdCounter = tinyDB.getInt("NativeAdCounter");
                tinyDB.putInt("NativeAdCounter", NativeAdCounter - 1);
                viewHolder.adView_native.setVisibility(View.GONE);
            }

            // Signals MainActivity that there is data to show; this runs on every row bind.
            MainActivity.NoData(true);
            // Fonts are applied to the whole row container each time it is bound, including on
            // recycled rows.
            Constant_method.overrideFonts(context, viewHolder.ll_chat_ad_main);
            Values = data.get(position);
            // Both sides are hidden first, so an item whose getWho() is neither 1 nor 2 shows no
            // bubble at all.
            viewHolder.rl_frnd.setVisibility(View.GONE);
            viewHolder.rl_my.setVisibility(View.GONE);
            // Both avatars come from user names stored in MainActivity.localdb, not from the item,
            // so every row shows the same pair of pictures.
            Picasso.with(context)
                    .load("https://chatserver.example/mobcontact/Assets_Rchat/" + MainActivity.localdb.get_touser())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_error)
                    .into(viewHolder.iv_from);
            Picasso.with(context)
                    .load("https://chatserver.example/mobcontact/Assets_Rchat/" + MainActivity.localdb.get_fromuser())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_error)
                    .into(viewHolder.iv_my);
            // A who value of 1 fills the right-hand "my" layout and 2 fills the "friend" layout;
            // the two branches mirror each other view for view.
            if (Values.getWho() == 1) {
                viewHolder.rl_frnd.setVisibility(View.GONE);
                viewHolder.rl_my.setVisibility(View.VISIBLE);
                viewHolder.tv_my_time.setText(data.get(position).getTime());
                // Each kind shows exactly one of the text, image, video and audio views and hides
                // the other three. A which value that matches none of the constants leaves them as
                // the recycled row had them.
                if (Values.getWhich() == Constant.MSG_STRING) {
                    viewHolder.tv_my_msg.setVisibility(View.VISIBLE);
                    viewHolder.iv_my_img.setVisibility(View.GONE);
                    viewHolder.rl_my_video.setVisibility(View.GONE);
                    viewHolder.iv_my_ado.setVisibility(View.GONE);
                    viewHolder.tv_my_msg.setText(Values.getMessage());
                } else if (Values.getWhich() == Constant.MSG_IMAGE) {
                    viewHolder.tv_my_msg.setVisibility(View.GONE);
                    viewHolder.iv_my_img.setVisibility(View.VISIBLE);
                    viewHolder.rl_my_video.setVisibility(View.GONE);
                    viewHolder.iv_my_ado.setVisibility(View.GONE);
                    Picasso.with(context).load("https://chatserver.example/mobcontact/RChat/chat_images/" + Values.getMessage())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_error)
                            .into(viewHolder.iv_my_img);
                } else if (Values.getWhich() == Constant.MSG_VIDEO) {
                    viewHolder.tv_my_msg.setVisibility(View.GONE);
                    viewHolder.iv_my_img.setVisibility(View.GONE);
                    viewHolder.rl_my_video.setVisibility(View.VISIBLE);
                    viewHolder.iv_my_ado.setVisibility(View.GONE);
                    // Video rows show a server thumbnail named by getThumbnail(), while tapping
                    // plays the file named by getMessage().
                    Picasso.with(context)
                            .load("https://chatserver.example/mobcontact/RChat/chat_thumbnail/" + Values.getThumbnail())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_error)
                            .into(viewHolder.iv_my_vdo);
                } else if (Values.getWhich() == Constant.MSG_AUDIO) {
                    viewHolder.tv_my_msg.setVisibility(View.GONE);
                    viewHolder.iv_my_img.setVisibility(View.GONE);
                    viewHolder.rl_my_video.setVisibility(View.GONE);
                    viewHolder.iv_my_ado.setVisibility(View.VISIBLE);
                    // The outgoing and incoming audio icons use different drawables, colour for
                    // mine and white for the friend's, so each contrasts with its bubble.
                    viewHolder.iv_my_ado.setImageResource(R.drawable.ic_microphone_color);
                    viewHolder.iv_my_ado.setTag(0);
                }
            } else if (Values.getWho() == 2) {
                viewHolder.rl_frnd.setVisibility(View.VISIBLE);
                viewHolder.rl_my.setVisibility(View.GONE);
                viewHolder.tv_fr_time.setText(data.get(position).getTime());
                if (Values.getWhich() == Constant.MSG_STRING) {
                    viewHolder.tv_frnd_msg.setVisibility(View.VISIBLE);
                    viewHolder.iv_frnd_img.setVisibility(View.GONE);
                    viewHolder.rl_frnd_video.setVisibility(View.GONE);
                    viewHolder.iv_frnd_ado.setVisibility(View.GONE);
                    viewHolder.tv_frnd_msg.setText(Values.getMessage());
                } else if (Values.getWhich() == Constant.MSG_IMAGE) {
                    viewHolder.tv_frnd_msg.setVisibility(View.GONE);
                    viewHolder.iv_frnd_img.setVisibility(View.VISIBLE);
                    viewHolder.rl_frnd_video.setVisibility(View.GONE);
                    viewHolder.iv_frnd_ado.setVisibility(View.GONE);

                    Picasso.with(context).load("https://chatserver.example/mobcontact/RChat/chat_images/" + Values.getMessage())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_error)
                            .into(viewHolder.iv_frnd_img);
                } else if (Values.getWhich() == Constant.MSG_VIDEO) {
                    viewHolder.tv_frnd_msg.setVisibility(View.GONE);
                    viewHolder.iv_frnd_img.setVisibility(View.GONE);
                    viewHolder.rl_frnd_video.setVisibility(View.VISIBLE);
                    viewHolder.iv_frnd_ado.setVisibility(View.GONE);
                    Picasso.with(context)
                            .load("https://chatserver.example/mobcontact/RChat/chat_thumbnail/" + Values.getThumbnail())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_error)
                            .into(viewHolder.iv_frnd_vdo);
                } else if (Values.getWhich() == Constant.MSG_AUDIO) {
                    viewHolder.tv_frnd_msg.setVisibility(View.GONE);
                    viewHolder.iv_frnd_img.setVisibility(View.GONE);
                    viewHolder.rl_frnd_video.setVisibility(View.GONE);
                    viewHolder.iv_frnd_ado.setVisibility(View.VISIBLE);
                    viewHolder.iv_frnd_ado.setImageResource(R.drawable.ic_microphone_white);
                    viewHolder.iv_frnd_ado.setTag(0);
                }
            }
            // The listeners are set again on every bind, which replaces the ones from the row's
            // previous item. Each captures this call's position and looks up the item only when
            // clicked.
            viewHolder.iv_my_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image URL is the server's chat_images path plus the message text, which
                    // for image items holds the file name.
                    Uri fileUri = Uri.parse("https://chatserver.example/mobcontact/RChat/chat_images/" + data.get(position).getMessage());
                    Log.e("click", "" + fileUri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "image/*");
                    // startActivity is called from the adapter's Context; this works without
                    // FLAG_ACTIVITY_NEW_TASK only when that Context is an Activity.
                    context.startActivity(intent);
                }
            });
            viewHolder.rl_my_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Video playback builds its URL from getMessage() under chat_videos, not from
                    // the thumbnail name used for the preview.
                    Uri fileUri = Uri.parse("https://chatserver.example/mobcontact/RChat/chat_videos/" + data.get(position).getMessage());
                    Log.e("click", "" + fileUri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "video/*");
                    context.startActivity(intent);
                }
            });
            viewHolder.iv_my_ado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Audio items are opened by a URL that joins chat_audio with the message text
                    // and uses the generic audio MIME type.
                    Uri fileUri = Uri.parse("https://chatserver.example/mobcontact/RChat/chat_audio/" + data.get(position).getMessage());
                    Log.e("click", "" + fileUri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "audio/*");
                    context.startActivity(intent);

                }

            });
            // The friend-side listeners repeat the "my"-side ones, with the same paths and MIME
            // types, so both directions open content the same way.
            viewHolder.iv_frnd_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri fileUri = Uri.parse("https://chatserver.example/mobcontact/RChat/chat_images/" + data.get(position).getMessage());
                    Log.e("click", "" + fileUri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "image/*");
                    context.startActivity(intent);
                }
            });
            viewHolder.rl_frnd_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri fileUri = Uri.parse("https://chatserver.example/mobcontact/RChat/chat_videos/" + data.get(position).getMessage());
                    Log.e("click", "" + fileUri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "video/*");
                    context.startActivity(intent);
                }
            });
            viewHolder.iv_frnd_ado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri fileUri = Uri.parse("https://chatserver.example/mobcontact/RChat/chat_audio/" + data.get(position).getMessage());
                    Log.e("click", "" + fileUri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "audio/*");
                    context.startActivity(intent);

                }
            });
        }
        return vi;
    }

    /**
     * A PlayPause value of 1 starts playback of audiopath in a new MediaPlayer; any other value
     * stops and releases the player held in the field.
     */
    private void AudioPlayPause(int PlayPause, String audiopath) {
        if (PlayPause == 1) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audiopath);
                // prepare() is synchronous and blocks the calling thread until the source is
                // ready, which for a remote path includes network buffering.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // start() runs even after an IOException is caught, on a player whose prepare may not
            // have finished.
            mediaPlayer.start();
            Toast.makeText(context, "Recording Playing", Toast.LENGTH_LONG).show();


        } else {

            // After release() the field still refers to the released player, so a second stop call
            // without a new start reaches a released instance.
            mediaPlayer.stop();
            mediaPlayer.release();
            Toast.makeText(context, "Recording Stop", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Builds a thumbnail from a local video file and shows it in the given ImageView.
     */
    private void CreateThumb(String path, ImageView iv_my_vdo) {
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        // The MINI_KIND frame is cropped and scaled to a centred 100×100 pixel bitmap before
        // display.
        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 100, 100);
        iv_my_vdo.setImageBitmap(ThumbImage);
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById lookups; the fields
     * are filled once in getView and then reused.
     */
    public class ViewHolder {
        NativeExpressAdView adView_native;
        LinearLayout ll_chat_ad_main;
        TextView tv_frnd_msg;
        TextView tv_my_msg;
        TextView tv_my_time;
        TextView tv_fr_time;
        ImageView iv_my_img;
        ImageView iv_frnd_img;
        ImageView iv_my_vdo;
        ImageView iv_frnd_vdo;
        ImageView iv_my_ado;
        ImageView iv_frnd_ado;
        RelativeLayout rl_my;
        RelativeLayout rl_frnd;
        RelativeLayout rl_my_video;
        RelativeLayout rl_frnd_video;
        CircleImageView iv_from;
        CircleImageView iv_my;
    }

    /**
     * Opens a full-size, zoomable view of a local or content URI inside a dialog with no title.
     */
    public void showImage(String path) {
        final Dialog dialog = new Dialog(context);

        // The title feature must be requested before any content is added to the dialog, so this
        // order has to stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });

        TouchImageView img = new TouchImageView(context);
        // setImageURI decodes the image on the calling thread.
        img.setImageURI(Uri.parse(path));

        // The size is fixed at 720×1280 pixels whatever the screen size, and the view is added
        // through addContentView rather than set as the dialog's only content.
        dialog.addContentView(img, new RelativeLayout.LayoutParams(720,
                1280));
        dialog.show();
    }

    /**
     * Streams a video URL in a dialog with standard playback controls attached.
     */
    public void showVideo(String url) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        // The MediaController supplies the play, pause and seek bar; it is anchored to the
        // VideoView so the controls appear over it.
        MediaController mediaController = new MediaController(context);
        VideoView mVideoView = new VideoView(context);
        // The video area is fixed at 720×500 pixels.
        dialog.addContentView(mVideoView, new RelativeLayout.LayoutParams(720,
                500));
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.requestFocus();
        // start() is called before the dialog is shown; VideoView begins playback once the URI is
        // prepared.
        mVideoView.start();
        dialog.show();
    }
}
