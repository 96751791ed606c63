/*
 * Stores one root link and one map of mirror links for each of the three dictionaries. It keeps
 * exactly what its setters are given and hands it back unchanged, so the maps are the caller's own
 * objects.
 */
package com.evvotec.englisheveryday.entities;

import java.util.Map;

/**
 * The dictionary download links read from the download_link node: a root link and the mirrors
 * (keyed by their node key) for the Oxford, Anh-Viet and short English dictionaries.
 */
public class LinkDownloadContainer {

    /**
     * No field has an initializer, so each getter returns null until its setter has been called.
     */
    private String oxFordRootLink;
    private String avRootLink;
    private String shortDictRootLink;
    /**
     * Because mirrors are keyed by node key, a second mirror put under the same key replaces the
     * first.
     */
    private Map<String, LinkDownload> oxFordLinks;
    private Map<String, LinkDownload> anhVietLinks;
    private Map<String, LinkDownload> shortDictLinks;

    public String getOxFordRootLink() {
        return oxFordRootLink;
    }

    public void setOxFordRootLink(String oxFordRootLink) {
        this.oxFordRootLink = oxFordRootLink;
    }

    public String getAvRootLink() {
        return avRootLink;
    }

    public void setAvRootLink(String avRootLink) {
        this.avRootLink = avRootLink;
    }

    public String getShortDictRootLink() {
        return shortDictRootLink;
    }

    public void setShortDictRootLink(String shortDictRootLink) {
        this.shortDictRootLink = shortDictRootLink;
    }

    public Map<String, LinkDownload> getOxFordLinks() {
        return oxFordLinks;
    }

    public void setOxFordLinks(Map<String, LinkDownload> oxFordLinks) {
        this.oxFordLinks = oxFordLinks;
    }

    public Map<String, LinkDownload> getAnhVietLinks() {
        return anhVietLinks;
    }

    public void setAnhVietLinks(Map<String, LinkDownload> anhVietLinks) {
        this.anhVietLinks = anhVietLinks;
    }

    public Map<String, LinkDownload> getShortDictLinks() {
        return shortDictLinks;
    }

    public void setShortDictLinks(Map<String, LinkDownload> shortDictLinks) {
        this.shortDictLinks = shortDictLinks;
    }
}
