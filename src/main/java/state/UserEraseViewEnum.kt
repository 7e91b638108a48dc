package state

/** The steps of the delete-account dialog, in the order it walks them. */
enum class UserEraseViewEnum {
    START, CONTINUE, DELETE, END
}
