// Scrolls to the verse that the page's verse_start names and marks it. The Bible page gives a
// verse number and its anchor prefix in versename; the Quran page gives the whole anchor id.
window.onload = function () {
    if (verse_start == -1) return;
    var anchor = document.getElementById(versename ? versename + "-" + verse_start : verse_start);
    if (!anchor) return;
    anchor.parentNode.className += " selected";
    anchor.scrollIntoView();
};
