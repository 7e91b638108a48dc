package app.toning

/** The "none" cell of the component and palette grids (ComponentAdapter, ToningColorAdapter, ToningFragment2). */
object AddItem

typealias ActionItem = AddItem
