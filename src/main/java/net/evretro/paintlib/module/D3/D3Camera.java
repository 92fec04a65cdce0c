/*
 * Holds a 3D camera pose (eye, target, up) that can be placed around a model's bounds, blended
 * between two stored poses, and turned into a look-at matrix. applyPosition and fillPose compute
 * preset poses from the ModelBounds given at construction. saveCurrentPose and setTargetPose fill
 * the start and end poses that interpolate blends, so both must be called before interpolate. Both
 * matrix getters write into one shared Matrix4, which sortByDepth then uses to order planes along
 * view-space z.
 */
package net.evretro.paintlib.module.D3;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;

import core.Matrix4;
import geometry.ModelBounds;
import vector.Vector3;
import core.Vector4;

public class D3Camera {
    /**
     * Unknown and ManualOfWorld match no branch in applyPosition or fillPose, so choosing them
     * leaves eye and up as they were.
     */
    public enum CameraPos{
        /**未知*/
        Unknown,
        /**世界正面*/
        FrontOfWorld,
        /**世界背面*/
        BackOfWorld,
        /**世界上面*/
        TopOfWorld,
        /**世界下面*/
        BottomOfWorld,
        /**世界左面*/
        LeftOfWorld,
        /**世界右面*/
        RightOfWorld,
        /**世界透视*/
        PerpectiveWorld,
        /**手动自由变换*/
        ManualOfWorld,
    }

    public D3Camera(ModelBounds modelBound){
        this.bounds = modelBound;
    }

    public Vector3 eye = new Vector3();//眼睛所在位置
    public Vector3 target = new Vector3(); //方向（看的位置）
    public Vector3 up = new Vector3(); //相机上方的向量

    /**
     * Start pose for interpolate, copied from eye and up by saveCurrentPose.
     */
    public Vector3 savedEye = new Vector3();//眼睛所在位置
    public Vector3 savedUp = new Vector3(); //相机上方的向量

    /**
     * End pose for interpolate, written by setTargetPose with the up vector normalized.
     */
    public Vector3 endEye = new Vector3();//眼睛所在位置
    public Vector3 endUp = new Vector3(); //相机上方的向量

    /**
     * Blends each component linearly, so alpha 0 gives the saved pose and alpha 1 the end pose.
     * target is not touched, so the camera keeps looking at the same point while it moves.
     */
    public void interpolate(float alpha)
    {
        eye.set(savedEye.x*(1-alpha) + endEye.x*alpha,
                savedEye.y*(1-alpha) + endEye.y*alpha,
                savedEye.z*(1-alpha) + endEye.z*alpha);
        up.set(savedUp.x*(1-alpha) + endUp.x*alpha,
                savedUp.y*(1-alpha) + endUp.y*alpha,
                savedUp.z*(1-alpha) + endUp.z*alpha);
        // A blend of two unit vectors is shorter than unit length, so it is normalized again. For
        // example, halfway between (0,1,0) and (1,0,0) gives (0.5,0.5,0), which has length about
        // 0.707.
        up.set(up.normalized());
    }

    /**
     * Works like the ortho branch of applyPosition, but eye and up here are the parameters, so the
     * pose goes into the caller's vectors. Only the field target is changed. When orthoMode is
     * false, nothing is written.
     */
    public void fillPose(CameraPos pos,
                         boolean orthoMode,
                         Vector3 eye,
                         Vector3 up){
        if (orthoMode){
            D3Plane plane = bounds.plane;
            // Eye distance from the plane center is 2.5 times the larger side. For example, width
            // 8 and height 4 give s = 20.
            float s = Math.max(bounds.width, bounds.height)*2.5f;
            Vector3 center = plane.getCenter();
            target.set(center);
            Vector3 v = null;

            if (pos == CameraPos.FrontOfWorld){
                v = plane.getFrontDirection().scaled(s);
                up.set(plane.getUpDirection());
            }else if (pos == CameraPos.TopOfWorld){
                v = plane.getTopDirection().scaled(s);
                // Looking down the top direction, up is taken perpendicular to both that direction
                // and the plane's edge vector (edgeEnd minus edgeStart).
                up.set(plane.getTopDirection().cross(
                        plane.getEdgeEnd().sub(
                                plane.getEdgeStart())));
            }else if (pos == CameraPos.RightOfWorld){
                v = plane.getRightDirection().scaled(s);
                up.set(plane.getUpDirection());
            }
            else if (pos == CameraPos.PerpectiveWorld){
                v = plane.getPerspectiveDirection().scaled(s);
                up.set(plane.getUpDirection());
            }

            // v stays null for positions without a branch, such as BackOfWorld, so eye is left
            // unchanged while target has already moved to the center.
            if (null != v){
                v.add(center);
                eye.set(v);
            }
        }
    }

    /**
     * Ignores target and looks straight toward -z from the eye, using a point 1000 units ahead.
     * The returned matrix is the shared modelRev0, so a later getter call overwrites it.
     */
    public Matrix4 getViewMatrix(){
        modelRev0.setLookAt(eye.x, eye.y, eye.z, eye.x, eye.y, eye.z-1000, up.x, up.y, up.z);
        return modelRev0;
    }

    /**
     * Builds the view from eye toward target. It returns the same shared instance as
     * getViewMatrix.
     */
    public Matrix4 getLookAtMatrix(){
        modelRev0.setLookAt(eye.x, eye.y, eye.z, target.x, target.y, target.z, up.x, up.y, up.z);
        return modelRev0;
    }

    /**
     * One reused matrix, so callers that need to keep a result must copy it before calling either
     * getter again.
     */
    private final Matrix4 modelRev0 = new Matrix4();

    public void translateEye(float x, float y, float z){
        eye.set(eye.x+x, eye.y+y, eye.z+z);
    }


    private final ModelBounds bounds;

    /**
     * In ortho mode, it places the eye along a direction taken from the bounds' plane. Otherwise
     * it puts the eye outside the axis-aligned box on the named side, aims at the box center, and
     * sets a fixed up vector per side.
     */
    public void applyPosition(CameraPos pos, boolean ortho){
        if (ortho){
            D3Plane plane = bounds.plane;
            float s = Math.max(bounds.width, bounds.height)*2.5f;
            Vector3 center = plane.getCenter();
            target.set(center);
            Vector3 v = null;

            if (pos == CameraPos.FrontOfWorld){
                v = plane.getFrontDirection().scaled(s);
                up.set(plane.getUpDirection());
            }else if (pos == CameraPos.TopOfWorld){
                v = plane.getTopDirection().scaled(s);
                up.set(plane.getTopDirection().cross(
                        plane.getEdgeEnd().sub(
                                plane.getEdgeStart())));
            }else if (pos == CameraPos.RightOfWorld){
                v = plane.getRightDirection().scaled(s);
                up.set(plane.getUpDirection());
            }
            else if (pos == CameraPos.PerpectiveWorld){
                v = plane.getPerspectiveDirection().scaled(s);
                up.set(plane.getUpDirection());
            }

            if (null != v){
                v.add(center);
                eye.set(v);
            }

        }
        else{
            // Eye offset is the mean of the two extents across the view axis, times 3. For bounds
            // x 0..10, y 0..4, z 0..2 and FrontOfWorld: center (5,2,1), eye z = 2 + (10+4)/2*3 =
            // 23.
            float bX = 3;
            float bY = 3;
            float bZ = 3;
            float pX = (bounds.minX+bounds.maxX)/2;
            float pY = (bounds.minY+bounds.maxY)/2;
            float pZ = (bounds.maxZ+bounds.minZ)/2;
            float szX = bounds.maxX-bounds.minX;
            float szY = bounds.maxY-bounds.minY;
            float szZ = bounds.maxZ-bounds.minZ;

            if (pos == CameraPos.FrontOfWorld){//z轴正
                eye.set(pX,
                        pY,
                        bounds.maxZ+(szX+szY)/2*bZ);
                target.set(pX,pY,pZ);
                up.set(0,1,0);
            }else if (pos == CameraPos.BackOfWorld){//z轴负
                eye.set(pX,
                        pY,
                        bounds.minZ-(szX+szY)/2*bZ);
                target.set(pX,pY,pZ);
                up.set(0,1,0);
            }else if (pos == CameraPos.TopOfWorld){
                eye.set(pX,
                        bounds.maxY+(szX+szZ)/2*bY,
                        pZ);
                target.set(pX,pY,pZ);
                // From above, looking down -y, the up vector (0,1,0) would be parallel to the view
                // direction, so -z is used instead. BottomOfWorld uses +z for the same reason.
                up.set(0,0,-1);
            }else if (pos == CameraPos.BottomOfWorld){
                eye.set(pX,
                        bounds.minY-(szX+szZ)/2*bY,
                        pZ);
                target.set(pX,pY,pZ);
                up.set(0,0,1);
            }else if (pos == CameraPos.LeftOfWorld){
                eye.set(bounds.minX-(szY+szZ)/2*bX,
                        pY,
                        pZ);
                target.set(pX,pY,pZ);
                up.set(0,1,0);
            }else if (pos == CameraPos.RightOfWorld){
                eye.set(bounds.maxX+(szY+szZ)/2*bX,
                        pY,
                        pZ);
                target.set(pX,pY,pZ);
                up.set(0,1,0);
            }
        }
    }

    /**
     * Always uses the non-ortho box placement.
     */
    public void snapToPosition(CameraPos pos){
        applyPosition(pos, false);
    }

    public void saveCurrentPose()
    {
        savedEye.set(eye);
        savedUp.set(up);
    }

    /**
     * The argument vectors are copied, so the caller may reuse them afterward.
     */
    public void setTargetPose(Vector3 end_eye, Vector3 end_up)
    {
        endEye.set(end_eye);
        endUp.set(end_up);
        endUp.set(endUp.normalized());
    }

    /**
     * Returns the planes in ascending order of view-space z, using the look-at matrix or the
     * straight-ahead view matrix. The matrix is rebuilt on each comparison from the current eye,
     * target and up.
     */
    public SortedList<D3Plane> sortByDepth(ArrayList<D3Plane> plns, boolean lookAtTarget)
    {
        SortedList<D3Plane>retPs= new SortedList(D3Plane.class, new SortedList.Callback(){
            public int compare(Object o1, Object o2){
                D3Plane plane1=(D3Plane)o1;
                D3Plane plane2=(D3Plane)o2;
                Matrix4 viewMat;
                if (lookAtTarget)
                    viewMat=getLookAtMatrix();
                else
                    viewMat=getViewMatrix();
                // The depth key is the z of the transformed position minus the plane center.
                float viewZ1=viewMat.transform(plane1.getPosition()).sub(new Vector4(plane1.getCenter())).z;
                float viewZ2=viewMat.transform(plane2.getPosition()).sub(new Vector4(plane2.getCenter())).z;
                if (viewZ1 < viewZ2)
                    return -1;
                if (viewZ1 > viewZ2)
                    return 1;
                return 0;
            }

            public boolean areContentsTheSame(Object a, Object b){
                return false;
            }

            // Returning false here means no two planes count as the same item, so every entry in
            // plns is kept, even when depths are equal.
            public boolean areItemsTheSame(Object a, Object b){
                return false;
            }

            public void onChanged(int pos, int count){}

            public void onInserted(int position, int count){
            }

            public void onMoved(int fromPosition, int toPosition){
            }

            public void onRemoved(int position, int count){
            }
        }
        );
        retPs.addAll(plns);
        return retPs;
    }
}
