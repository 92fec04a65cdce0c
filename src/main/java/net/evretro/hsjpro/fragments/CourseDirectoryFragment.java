/*
 * Shows a course's videos in a list with a count label, and starts playback of a tapped video
 * through the detail activity's player. setCourseData supplies the model and activity, but
 * updateCourseCount only fills the views once initView has created them, so whichever of
 * setCourseData or initData runs later fills the screen. A tap posts a change event tagged with
 * this instance's random id. Instances that receive the event refresh their list unless the id is
 * their own.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.UUID;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.CourseDetailActivity;
import net.evretro.hsjpro.adapter.course.CourseDirectoryItemAdapter;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.course.VideoItemModel;

import codec.StringDecoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import events.CourseDirectoryChangeEvent;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程目录fragment
 */
public class CourseDirectoryFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    public CourseDirectoryItemAdapter adapter;
    public CourseDetailActivity detailActivity;
    public CourseModel courseModel;
    public TextView courseCountView;
    /**
     * Stays empty until initView runs; after that it identifies this instance as the sender of
     * change events.
     */
    public String uuid = "";

    /**
     * 实例化fragment
     */
    public static CourseDirectoryFragment newInstance() {
        CourseDirectoryFragment fragment = new CourseDirectoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_directory, container, false);
    }

    @Override
    public void initView(View view) {
        // Random per-instance id: a UUID string with each occurrence of the decoded string
        // removed. It is only compared for equality against an event's senderId.
        uuid = UUID.randomUUID().toString().replace(StringDecoder.decode("RQ=="), "");
        courseCountView = view.findViewById(R.id.tv_course_count);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A transparent divider of dp_7 height acts only as spacing between list items.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent).sizeResId(R.dimen.dp_7).build();
        recyclerView.addItemDecoration(itemDecoration);
        // Passing this fragment as the listener routes item clicks to onClick.
        adapter = new CourseDirectoryItemAdapter(getContext(), false, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void initData() {
        updateCourseCount();
    }

    public final void updateCourseCount() {
        // Either reference can still be null here, because setCourseData may run before initView.
        // A null video list shows a count of 0; a list of 12 videos formats 12 into the string.
        if (courseCountView != null && courseModel != null) {
            courseCountView.setText(String.format(ResourceStrings.getString(R.string.all_video_count),
                    courseModel.getVideoObj() != null ? courseModel.getVideoObj().size() : 0));
            adapter.setCourse(courseModel);
        }
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        try {
            // Scrolls only when the list has at least one item.
            if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCourseData(CourseDetailActivity detailActivity, CourseModel courseModel) {
        this.courseModel = courseModel;
        this.detailActivity = detailActivity;
        updateCourseCount();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_course_video_item){
            if(v.getTag() instanceof VideoItemModel){
                VideoItemModel videoItemModel = (VideoItemModel) v.getTag();
                // The adapter position is read from a second tag stored under the item layout's id
                // key.
                int pos = (int) v.getTag(R.id.layout_course_video_item);
                if(detailActivity != null){
                    CourseDetailActivity.getVideoPlayer(detailActivity).playVideo(pos);
                    // Refreshes this fragment's list directly; other directory fragments learn of
                    // the change through the event posted next.
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new CourseDirectoryChangeEvent(uuid));
                }
            }
        }
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int type) {
    }

    /**
     * 忽略本页面自己发出的事件，只刷新其他目录页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDirectoryChangeEvent(CourseDirectoryChangeEvent event) {
        // This instance's own event is skipped because onClick already refreshed its list.
        if(!event.senderId.equals(uuid)){
            notifyAdapterChanged();
        }
    }
}
