package net.evretro.paintlib.model.curves;

import android.graphics.PointF;

import java.util.ArrayList;

import net.evretro.paintlib.filter.CurveAdjustment;
import net.evretro.paintlib.filter.curves.CurvesChannel;

public class ChannelData
{
    private CurvesChannel channel;
    private ArrayList<PointF> allPts,ctrlPts;
    private CurveAdjustment spline;
    private boolean changed;
    private long nativeSpLine = -1;
    private int selectedCtrlPtIdx;

    public ArrayList<PointF> getAllPts() {
        return allPts;
    }

    public CurvesChannel getChannel() {
        return channel;
    }

    public ArrayList<PointF> getCtrlPts() {
        return ctrlPts;
    }

    public long getNativeSpLine() {
        return nativeSpLine;
    }

    public int getSelectedCtrlPtIdx() {
        return selectedCtrlPtIdx;
    }

    public CurveAdjustment getSpline() {
        return spline;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setAllPts(ArrayList<PointF> allPts) {
        this.allPts = allPts;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setChannel(CurvesChannel channel) {
        this.channel = channel;
    }

    public void setCtrlPts(ArrayList<PointF> ctrlPts) {
        this.ctrlPts = ctrlPts;
    }

    public void setNativeSpLine(long nativeSpLine) {
        this.nativeSpLine = nativeSpLine;
    }

    public void setSelectedCtrlPtIdx(int selectedCtrlPtIdx) {
        this.selectedCtrlPtIdx = selectedCtrlPtIdx;
    }

    public void setSpline(CurveAdjustment spline) {
        this.spline = spline;
    }
}
