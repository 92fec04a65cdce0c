/*
 * Empty-state layout for a comment list that switches between hidden, a no-data child and an error
 * child. Both children are ViewStubs in the layout. Each one is inflated the first time its state
 * is requested and is cached afterwards. showType compares the request with the remembered state,
 * hides the child that does not belong and shows the one that does, and only then records the new
 * state.
 */
package net.evretro.hsjpro.views.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import net.evretro.hsjpro.R;

public class CommentNoDataView extends RelativeLayout implements EmptyView {

    private View noDataView;

    private View errorDataView;

    /**
     * Last state applied by showType; it stays NONE until another state is shown.
     */
    private NO_DATA_TYPE mCurDataType = NO_DATA_TYPE.NONE;

    public CommentNoDataView(final Context context) {
        super(context);
    }

    public CommentNoDataView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void showErrorTips(final boolean show) {
    }

    @Override
    public void showType(final NO_DATA_TYPE state) {
        // Asking for the current state again does nothing, so the stubs are not looked up a second
        // time.
        if (state == mCurDataType) {
            return;
        }

        switch (state) {
            case NONE:
                setVisibility(View.GONE);
                if (errorDataView != null) {
                    if (errorDataView.getVisibility() != View.GONE) {
                        errorDataView.setVisibility(View.GONE);
                    }
                }
                if (noDataView != null) {
                    if (noDataView.getVisibility() != View.GONE) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
                break;
            case NO_DATA:
                // The container is made visible only when leaving NONE; going from ERROR to
                // NO_DATA, it is already visible.
                if (mCurDataType == NO_DATA_TYPE.NONE) {
                    setVisibility(View.VISIBLE);
                }

                if (noDataView == null) {
                    // A ViewStub can inflate only once and then leaves the hierarchy, so the
                    // inflated view is kept in noDataView for later calls.
                    ViewStub stub = (ViewStub) findViewById(R.id.view_not_Data);
                    noDataView = stub.inflate();
                }
                noDataView.setVisibility(View.VISIBLE);

                if (errorDataView != null) {
                    if (errorDataView.getVisibility() != View.GONE) {
                        errorDataView.setVisibility(View.GONE);
                    }
                }
                break;
            case ERROR:
                if (mCurDataType == NO_DATA_TYPE.NONE) {
                    setVisibility(View.VISIBLE);
                }

                if (errorDataView == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.view_error_Data);
                    errorDataView = stub.inflate();
                }
                errorDataView.setVisibility(View.VISIBLE);

                if (noDataView != null) {
                    if (noDataView.getVisibility() != View.GONE) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

        // The state is recorded for every value, including ones that fall to default, so the early
        // return above compares against it next time.
        mCurDataType = state;
    }

}
