package com.lh.project.common.widget
