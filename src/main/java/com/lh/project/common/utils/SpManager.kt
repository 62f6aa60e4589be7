/*
 * Declares only an empty SpManager object with no members.
 */
package com.lh.project.common.utils

object SpManager
