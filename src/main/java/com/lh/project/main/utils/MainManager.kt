/*
 * Declares MainManager, an object with no members in this package.
 */
package com.lh.project.main.utils

object MainManager
