package com.lh.project.user.ext

fun getUserApi() = userApi
