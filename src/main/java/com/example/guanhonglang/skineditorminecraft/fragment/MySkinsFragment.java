/*
 * Hosts a grid of skin images from one folder chosen by getSkinType; subclasses can change the
 * layout, the folder and the buttons. onViewCreated runs init, which builds a GridViewManager for
 * that folder and gives its adapter to the grid, then setListeners, which wires create and import.
 * Both rely on onCreateView having stored the inflated view. A tap passes the manager's path at
 * that position to DisplayActivity as skinname, while create and import both go through openEditor
 * to PreviewActivity with type new or import. loadGridView rebuilds the grid after the folder
 * changes.
 */
package com.example.guanhonglang.skineditorminecraft.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.guanhonglang.skineditorminecraft.DisplayActivity;
import com.example.guanhonglang.skineditorminecraft.PreviewActivity;
import com.example.guanhonglang.skineditorminecraft.R;
import com.example.guanhonglang.skineditorminecraft.util.GridViewManager;

/**
 * The grid of saved skins, newest first; a tap opens DisplayActivity on that skin. The create
 * button opens a blank skin in PreviewActivity, the import button a picture from the gallery.
 */
public class MySkinsFragment extends Fragment {
    private View fragmentView;
    private GridView gridView;
    private GridViewManager gridViewManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because init and setListeners look up their views in it, not in the view
        // passed to onViewCreated.
        fragmentView = inflater.inflate(getLayoutId(), container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
        // Runs after init; a subclass whose layout lacks the create or import button overrides
        // this to do nothing.
        setListeners();
    }

    protected int getLayoutId() {
        return R.layout.myskins_fragment;
    }

    /**
     * The folder under the data folder whose display images the grid shows.
     */
    protected String getSkinType() {
        return "MySkinsDisplay";
    }

    private void init() {
        gridView = (GridView) fragmentView.findViewById(R.id.gridView);
        gridViewManager = new GridViewManager();
        gridViewManager.init(getActivity(), getSkinType());
        gridView.setAdapter(gridViewManager.getAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                mBundle.putString("skinname", gridViewManager.getSkinList().get(position));
                Intent displayIntent = new Intent(getActivity(), DisplayActivity.class);
                displayIntent.putExtras(mBundle);
                startActivity(displayIntent);
            }
        });
    }

    protected void setListeners() {
        fragmentView.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty name means no file to open; the type tells PreviewActivity which case
                // it is given.
                openEditor("", "new");
            }
        });

        fragmentView.findViewById(R.id.import_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 100 is what onActivityResult checks to know the answer comes from
                // this gallery pick.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void openEditor(String skinName, String type) {
        Bundle mBundle = new Bundle();
        mBundle.putString("skinname", skinName);
        mBundle.putString("type", type);
        Intent previewIntent = new Intent(getActivity(), PreviewActivity.class);
        previewIntent.putExtras(mBundle);
        startActivity(previewIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick comes back with another result code and does nothing; on success
        // intent.getData() is the content URI of the picked image.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picture's path is read from the DATA column, as EditActivity.getPath does.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(intent.getData(), projection, null, null, null);
            // A pick returns a single image, so the first row holds its path.
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            openEditor(path, "import");
        }
    }

    /**
     * Reads the folder again and shows it, after a save elsewhere.
     */
    public void loadGridView() {
        gridViewManager.updateGridView();
        // Setting the adapter again makes the grid show whichever adapter the manager holds after
        // the update.
        gridView.setAdapter(gridViewManager.getAdapter());
    }
}
