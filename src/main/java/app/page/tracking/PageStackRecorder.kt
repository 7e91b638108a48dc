/*
 * Holds one process-wide stack of page integers that callers push and pop; each change is logged
 * with the new size, and exceptions are logged, not thrown.
 */
package app.page.tracking

import logging.Logger
import java.util.Stack

object PageStackRecorder {
  private val stack = Stack<Int>()

  @JvmStatic
  fun peek(): Int {
    // An empty stack throws inside peek; the catch logs it and returns -1 instead.
    return try {
      stack.peek()
    } catch (e: Exception) {
      Logger.error("Page.StackRecorder", e)
      -1
    }
  }

  fun pop() {
    try {
      stack.pop()
      Logger.debug("Page.StackRecorder", "pop")
      Logger.debug("Page.StackRecorder", "cur stack state size = ${stack.size}")
    } catch (e: Exception) {
      Logger.error("Page.StackRecorder", e)
    }
  }

  fun push(data: Int) {
    try {
      stack.push(data)
      Logger.debug("Page.StackRecorder", "push data = $data")
      Logger.debug("Page.StackRecorder", "cur stack state size = ${stack.size}")
    } catch (e: Exception) {
      Logger.error("Page.StackRecorder", e)
    }
  }
}
