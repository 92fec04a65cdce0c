// Stand-in for the vivo pen engine SDK (com.vivo.penengine), not served by any registry: reports no such device here.
package com.vivo.penengine.entity;

public enum StepTypeInternal {
    NEW, UNDO, REDO, CLEAR
}
