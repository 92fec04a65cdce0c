package com.bravinex.filepicker.filepicker;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bravinex.filepicker.filepicker.model.FileType;
import com.bravinex.filepicker.filepicker.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evretro.hsjpro.R;

/**
 * One page of the file picker. The "normal" page lists the files of the picker's types that the media store
 * knows (FileSearchTask); the other browses the storage folders. A tap on a file selects or unselects it in the
 * shared selection (at most maxCount files), a tap on a folder opens it.
 */
public class FileAllFragment extends Fragment {

    private static final String ARG_NORMAL = "normal";
    private final List<FileEntity> entities = new ArrayList<>();
    private SelectionListener selectionListener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView pathView;

    public static FileAllFragment newInstance(boolean normal) {
        FileAllFragment fragment = new FileAllFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NORMAL, normal);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.picker_file_list, container, false);
        pathView = root.findViewById(R.id.picker_path);
        RecyclerView list = root.findViewById(R.id.picker_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_file_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bind(holder.itemView, entities.get(position));
            }

            @Override
            public int getItemCount() {
                return entities.size();
            }
        };
        list.setAdapter(adapter);
        if (requireArguments().getBoolean(ARG_NORMAL)) {
            pathView.setVisibility(View.GONE);
            new FileSearchTask(getContext(), new FileSearchTask.SearchCallback() {
                @Override
                public void onResult(List<FileEntity> res) {
                    entities.clear();
                    entities.addAll(res);
                    adapter.notifyDataSetChanged();
                }
            }).execute();
        } else {
            openFolder(Environment.getExternalStorageDirectory());
        }
        return root;
    }

    private void openFolder(File folder) {
        List<String> extensions = new ArrayList<>();
        for (FileType type : FilePickerManager.getInstance().getFileTypes()) {
            extensions.addAll(Arrays.asList(type.extensions));
        }
        File[] files = folder.listFiles(new FileExtensionFilter(extensions.toArray(new String[0])));
        entities.clear();
        if (!folder.equals(Environment.getExternalStorageDirectory()) && folder.getParentFile() != null) {
            entities.add(new FileEntity(0, "..", folder.getParent()));
        }
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                FileEntity entity = new FileEntity(0, file.getName(), file.getPath());
                if (file.isFile()) {
                    entity.setFileType(FileUtils.getFileType(FilePickerManager.getInstance().getFileTypes(), file.getPath()));
                    entity.setSize(String.valueOf(file.length()));
                    entity.setSelected(FilePickerManager.getInstance().selectedFiles.contains(entity));
                }
                entities.add(entity);
            }
        }
        pathView.setText(folder.getPath());
        adapter.notifyDataSetChanged();
    }

    private void bind(View item, final FileEntity entity) {
        final boolean isFolder = new File(entity.getPath()).isDirectory();
        String label = FilePickerManager.getInstance().folderNames.get(entity.getName());
        ((TextView) item.findViewById(R.id.picker_name)).setText(label != null ? label : entity.getName());
        ((TextView) item.findViewById(R.id.picker_size)).setText(isFolder || entity.getSize() == null ? "" : FileUtils.formatSize(Long.parseLong(entity.getSize())));
        ((ImageView) item.findViewById(R.id.picker_icon)).setImageResource(isFolder ? 0
                : entity.getFileType() != null ? entity.getFileType().iconRes : R.drawable.im_file);
        CheckBox check = item.findViewById(R.id.picker_check);
        check.setVisibility(isFolder ? View.GONE : View.VISIBLE);
        check.setChecked(entity.isSelected());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolder) {
                    openFolder(new File(entity.getPath()));
                } else {
                    toggle(entity);
                }
            }
        });
    }

    private void toggle(FileEntity entity) {
        FilePickerManager manager = FilePickerManager.getInstance();
        long size = entity.getSize() == null ? 0 : Long.parseLong(entity.getSize());
        if (entity.isSelected()) {
            manager.selectedFiles.remove(entity);
            entity.setSelected(false);
            size = -size;
        } else if (manager.selectedFiles.size() < manager.maxCount) {
            manager.selectedFiles.add(entity);
            entity.setSelected(true);
        } else {
            return;
        }
        adapter.notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectedSizeChanged(size);
        }
    }
}
