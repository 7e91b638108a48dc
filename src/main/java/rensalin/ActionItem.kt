package rensalin

/** The "none" cell of the Unity editor's component and palette grids. */
object ActionItem
