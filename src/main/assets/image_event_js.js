function () {
    var images = document.getElementsByTagName("img");
    var urls = [];
    for (var i = 0; i < images.length; i++) {
        urls.push(images[i].src);
    }
    for (var j = 0; j < images.length; j++) {
        images[j].onclick = function () {
            window.imageEvent.previewImage(this.src, urls.join(","));
        };
    }
}
