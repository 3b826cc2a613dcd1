/*
 * Binds a list of sound items into card rows, each with a title, a play image and a remove button
 * that shows only in edit mode. Tapping the play image hands the item's file name to the
 * MyMediaPlayer singleton, looping or not according to the stored "looping" flag. The remove
 * button takes a row out of both the in-memory list and the favorites JSON kept in the "shared
 * preferences" file, and sets the file name's boolean key there to false. Long-pressing a row
 * opens a "Set as" context menu and records the pressed item in contextMenuItem.
 */
package com.talnora.police;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    private MediaPlayer player;
    private Context mContext;
    private List<SoundListItem> mData;
    /**
     * Time of the last accepted remove tap, taken from SystemClock.elapsedRealtime; it lives on
     * the adapter, so the one-second guard applies across all rows, not per row.
     */
    private long mLastClickTime = 0;
    private Vibrator vibrator;
    /**
     * Rebuilt from stored JSON by loadFavorites before each edit and written back by
     * saveFavorites; removeItem indexes it with the same position as mData, so the two lists must
     * stay in the same order.
     */
    ArrayList<SoundListItem> favoriteList;
    SoundListItem contextMenuItem;      // The item whose "Set as" menu was opened last

    public RecyclerViewAdapter(Context mContext, List<SoundListItem> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any player from an earlier holder creation is released before its replacement, so at
        // most one instance is held at a time.
        if (player != null)
            player.release();
        player = new MediaPlayer();
        View layout;
        layout = LayoutInflater.from(mContext).inflate(R.layout.cardview_item, parent, false);
        return new MyViewHolder(layout);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_sound_title.setText(mData.get(position).getSoundTitle());
        // A null image name falls back to "play"; names with no matching drawable also resolve to
        // the play image inside getDrawableByName.
        String buttonImageName = mData.get(position).getButtonImageName();
        if(buttonImageName == null){
            buttonImageName = "play";
        }
        Drawable imgResource = getDrawableByName(mContext, buttonImageName);
        if (imgResource != null) {
            holder.imageButton_xml_id.setImageDrawable(imgResource);
        } else {
            Drawable fallbackImgResource = getDrawableByName(mContext, "play");
            holder.imageButton_xml_id.setImageDrawable(fallbackImgResource);
        }
        // editMode is read per item at bind time, so after toggling it the rows must be rebound to
        // show or hide the remove button.
        if(mData.get(position).editMode) {
            holder.favBtn.setVisibility(View.VISIBLE);
        } else {
            holder.favBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Returns 0 when no resource of type id with that name exists in the app package.
     */
    private int getResourceIdByName(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Resolves a drawable by resource name at run time; a name with no drawable file gives a
     * getIdentifier result of 0, and R.drawable.play is returned instead.
     */
    private Drawable getDrawableByName(Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.play);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * The file name is read first, so a bad position throws inside the try and ends the call
     * before any stored data is touched. The key is then set to false with commit, which writes
     * synchronously. Next the stored favorites list is reloaded, the same index is removed and the
     * list is saved, so the position must also be valid in that list.
     */
    private void removeItem(int position) {
        String fileName;
        try {
            fileName = mData.get(position).getFileName();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(fileName, false).commit();

        loadFavorites();
        favoriteList.remove(position);
        saveFavorites();

        mData.remove(position);
        // notifyItemRemoved animates the removal; notifyItemRangeChanged rebinds the rows that
        // shifted up. For example, removing index 2 of 5 leaves 4 items and rebinds from index 2
        // onward.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView tv_sound_title;
        ImageButton imageButton_xml_id;
        ImageButton favBtn;


        public MyViewHolder(@NonNull View itemView){
            super(itemView);


            tv_sound_title = itemView.findViewById(R.id.sound_title_id);
            imageButton_xml_id = itemView.findViewById(R.id.sound_xml_button_id);
            favBtn = itemView.findViewById(R.id.remove_btn);
            // Registering the holder as the context menu listener makes a long press on the row
            // call onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
            imageButton_xml_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The looping flag is read on every tap, so a changed setting applies to the
                    // next playback without rebinding.
                    SharedPreferences prefs = mContext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
                    boolean useLooping = prefs.getBoolean("looping", false);
                    SoundListItem soundListItem;
                    // The position can be NO_POSITION while the row is being removed; mData.get
                    // then throws, and the catch ends the tap silently.
                    int position = getAbsoluteAdapterPosition();
                    try {
                        soundListItem = mData.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if(!useLooping)
                        MyMediaPlayer.getInstance(mContext).playSound(soundListItem.getFileName());
                    else
                        MyMediaPlayer.getInstance(mContext).playRepeatedSound(soundListItem.getFileName());
                }
            });
            favBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps within 1000 ms of the last accepted one; taps at 5000 and 5600
                    // ms elapsed give a gap of 600, so the second is dropped.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                        return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    int position = getAbsoluteAdapterPosition();

                    if (position == RecyclerView.NO_POSITION)
                        return;
                    SoundListItem soundListItem = mData.get(position);
                    removeItem(position);
                }
            });

        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Records the pressed row before the menu shows. All four entries use the row view's
            // id as their item id, so they differ only by title.
            contextMenuItem = mData.get(getAbsoluteAdapterPosition());
            contextMenu.setHeaderTitle(mContext.getString(R.string.setas_menu));
            contextMenu.add(0, view.getId(), 0, mContext.getString(R.string.setringtone));
            contextMenu.add(0, view.getId(), 0, mContext.getString(R.string.setnotification));
            contextMenu.add(0, view.getId(), 0, mContext.getString(R.string.setalarm));
            contextMenu.add(0, view.getId(), 0, mContext.getString(R.string.setcontact));
        }


    }
    /**
     * A missing key yields null JSON, which Gson turns into null, so the list falls back to empty
     * and is never null after this call.
     */
    void loadFavorites() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("favorite list", null);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SoundListItem>>() {}.getType();
        favoriteList = gson.fromJson(json, type);

        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }
    }
    /**
     * commit writes synchronously, so the list is on disk before removeItem goes on to update the
     * adapter.
     */
    void saveFavorites() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favoriteList);
        editor.putString("favorite list", json);
        editor.commit();
    }
}
