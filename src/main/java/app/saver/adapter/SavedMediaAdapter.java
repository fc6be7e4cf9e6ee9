/*
 * Shows SavedMedia entries in a RecyclerView as Glide-loaded thumbnails, each with download and
 * share actions. Every click handler reads its item from the adapter's current list by adapter
 * position. Download copies the file into a folder chosen by the item's type, through copyPath and
 * copyFile. Share wraps the file in a FileProvider URI and opens a chooser, and tapping the row
 * opens ImageActivitySaver with the path and type. The list and context given to the constructor
 * are shared by all holders.
 */
package app.saver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.saver.model.SavedMedia;

import com.mirato.editor.R;
import com.mirato.editor.whatsappsaver.activity.ImageActivitySaver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class SavedMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position in binding and in every click handler; nothing here notifies the adapter,
     * so code that changes this list must call the notify methods itself.
     */
    public ArrayList<SavedMedia> items;
    public Context context;

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public LinearLayout downloadButton;
        public LinearLayout shareButton;
        public LinearLayout buttonView;
        public ImageButton imageDownloadButton,imageShareButton;

        public MediaViewHolder(View itemView) {
            super(itemView);

            CardView cardView = itemView.findViewById(R.id.card_view_outer);
            image = itemView.findViewById(R.id.imageView);
            downloadButton = itemView.findViewById(R.id.btn_download);
            shareButton = itemView.findViewById(R.id.btn_share);
            buttonView = itemView.findViewById(R.id.buttonview);
            // The buttonview container is hidden when the holder is created, and nothing in this
            // adapter makes it visible again.
            buttonView.setVisibility(View.GONE);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder whose row is being removed or not yet laid out reports NO_POSITION,
                    // and indexing items with it would throw, so the click is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SavedMedia data = outerAdapter().items.get(getAdapterPosition());
                    String folderPath = "";
                    // Types 0, 1 and 2 each pick one of three destination folders; any other type
                    // leaves folderPath empty.
                    if (data.type == 0) {
                        folderPath = "/storage/emulated/0/UVVideo/Saver/WhatsApp/";
                    } else if (data.type == 1) {
                        folderPath = "/storage/emulated/0/UVVideo/Saver/Dual WhatsApp/";
                    } else if (data.type == 2) {
                        folderPath = "/storage/emulated/0/UVVideo/Saver/WhatsApp Business/";
                    }

                    // A failed copy skips the toast. On success this toast shows the source path,
                    // in addition to the "Image Saved" toast from copyFile.
                    if (!copyPath(data.path, folderPath)) return;
                    Toast.makeText(context, data.path, Toast.LENGTH_SHORT).show();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SavedMedia data = outerAdapter().items.get(getAdapterPosition());
                    // Only paths ending in .jpg or .mp4 are shared, and both branches make the
                    // same call; any other extension does nothing.
                    if (data.path.endsWith(".jpg")) {
                        shareFile(data.path);
                    } else if (data.path.endsWith(".mp4")) {
                        // video

                        shareFile(data.path);
                    }
                }
            });



            imageShareButton = itemView.findViewById(R.id.img_btn_share);
            imageShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SavedMedia data = outerAdapter().items.get(getAdapterPosition());
                    if (data.path.endsWith(".jpg")) {
                        shareFile(data.path);
                    } else if (data.path.endsWith(".mp4")) {
                        // video

                        shareFile(data.path);
                    }
                }
            });


            imageDownloadButton = itemView.findViewById(R.id.img_btn_download);
            imageDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SavedMedia data = outerAdapter().items.get(getAdapterPosition());
                    String folderPath = "";
                    if (data.type == 0) {
                        folderPath = "/storage/emulated/0/UVVideo/Saver/WhatsApp/";
                    } else if (data.type == 1) {
                        folderPath = "/storage/emulated/0/UVVideo/Saver/Dual WhatsApp/";
                    } else if (data.type == 2) {
                        folderPath = "/storage/emulated/0/UVVideo/Saver/WhatsApp Business/";
                    }

                    // Unlike the other download handler, this one copies only .jpg and .mp4 files
                    // and then asks the media scanner to index the copy.
                    if (data.path.endsWith(".jpg")) {
                        // image
                        if (!copyPath(data.path, folderPath)) return;

                        // The scanned path is built from data.name, while copyPath names the copy
                        // after the source file. For example, path /x/abc.jpg with name abc gives
                        // folder/abc.jpg in both, so they match only when the source is named name
                        // plus the extension.
                        String appendExtension = folderPath + data.name + ".jpg";
                        File file = new File(appendExtension);

                        // The scan broadcast lets the system media index pick up the new file, so
                        // gallery apps can list it.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


                    } else if (data.path.endsWith(".mp4")) {
                        // video
                        if (!copyPath(data.path, folderPath)) return;

                        String appendExtension = folderPath + data.name + ".mp4";
                        File file = new File(appendExtension);

                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SavedMedia data = outerAdapter().items.get(getAdapterPosition());
                    try {

                        // The viewer gets type as a string built by concatenation and atype fixed
                        // to "1"; any failure to start it is printed and the click does nothing
                        // more.
                        Intent intent = new Intent(context, ImageActivitySaver.class);
                        intent.putExtra("image", data.path);
                        intent.putExtra("type",""+data.type);
                        intent.putExtra("atype","1");
                        context.startActivity(intent);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Gives the anonymous listeners a handle on the enclosing adapter, so they read its
         * current items at click time.
         */
        final SavedMediaAdapter outerAdapter() {
            return SavedMediaAdapter.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; attachToParent is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wsp_pictures, parent, false);

        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        SavedMedia data = items.get(position);
        // Glide loads straight from the file path, and with ALL it caches both the source data and
        // the decoded result on disk.
        Glide
                .with(context)
                .load(data.path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.image);


    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public SavedMediaAdapter(Context context, ArrayList<SavedMedia> data) {
        this.items = data;
        this.context = context;
    }
    /**
     * Creates any missing parent folders and the destination file, then copies the whole source
     * through file channels. The toast says "Image Saved" for every file type. Both channels are
     * closed in finally, even when the transfer throws.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Opening a FileOutputStream without append truncates the destination, so copying over
            // a longer existing file leaves no old tail after the new bytes.
            destination.transferFrom(source, 0, source.size());
            Toast.makeText(context, "Image Saved", Toast.LENGTH_SHORT).show();

        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Copies a file or, recursively, a whole directory, keeping the source's name under
     * saveFolder. Example: copying /a/b into /x makes /x/b, and /a/b/c.jpg becomes /x/b/c.jpg. Any
     * exception is printed and not passed on but makes the result false, and files copied before
     * the failure stay in place.
     */
    public boolean copyPath(String uri, String saveFolder) {
        try{
            String url=uri;
            String path;
            File f=new File(url);
            File f1=new File(saveFolder, f.getName());
            if (f.isDirectory())
            {
                // list() returns null when the directory cannot be read; the loop then throws, and
                // the catch turns that into false.
                String files[]=f.list();
                for (String file : files) {

                    path = (new File(f, file)).getPath();
                    // The result of the nested call is not checked, so a file that fails inside a
                    // directory still lets this call return true.
                    copyPath(path, f1.getPath());
                }
            }
            else{
                copyFile(f,f1);
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    public void shareFile(String filePath) {
        File file = new File(filePath);
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException,
        // which nothing here catches.
        Uri screenshotUri = FileProvider.getUriForFile(context, "com.mirato.editor.provider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI without needing storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, "UVVideo");

        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent.putExtra(Intent.EXTRA_TEXT, "If you want more interesting video!\n" +
                "Please Install from\n\n" +
                "Android: https://play.google.com/store/apps/details?id=com.example.clipapp\n\n" +
                "iOS: https://apps.apple.com/us/app/clip-app/id1000000000");
        // Wrapping the intent in a chooser shows the list of apps on every share instead of using
        // a default app.
        context.startActivity(Intent.createChooser(intent, "Choose one..."));


    }
}
