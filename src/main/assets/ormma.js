// The ad's ormma object; its calls reach MraidBridge, added to the page as AdBridge.
window.ormma = {
    close: function () { AdBridge.close(); },
    open: function (url) { AdBridge.open(url); }
};
