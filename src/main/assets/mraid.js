// The ad's mraid object; its calls reach MraidBridge, added to the page as AdBridge.
window.mraid = {
    close: function () { AdBridge.close(); },
    open: function (url) { AdBridge.open(url); }
};
