/*
 * Maps a point through a deformation given paired source and destination control points.
 */
package net.evretro.hsjpro.paint.deform.solver;

import java.util.ArrayList;

import net.evretro.hsjpro.paint.deformation.geometry.PointDef;

public interface DeformSolver {
    public PointDef solve(PointDef p, ArrayList<PointDef> sp, ArrayList<PointDef> dp, float hardness);
}
