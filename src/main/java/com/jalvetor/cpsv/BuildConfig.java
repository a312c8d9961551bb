package com.jalvetor.cpsv;

public final class BuildConfig {
}
