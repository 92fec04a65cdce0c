package net.evretro.hsjpro.utils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import net.evretro.hsjpro.StringDecryptor;

public class CompositeKey implements Key {
    private final Key first;
    private final Key second;

    public CompositeKey(Key first, Key second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        first.updateDiskCacheKey(messageDigest);
        second.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CompositeKey) {
            CompositeKey other = (CompositeKey) o;
            return first.equals(other.first) && second.equals(other.second);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return first.hashCode() * 31 + second.hashCode();
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + first + StringDecryptor.decrypt("") + second + '}';
    }
}
